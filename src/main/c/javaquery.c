/*
 * JNI glue: every native method of the com.akamai.javaquery classes, marshalled onto libquery.
 * Handles (jlong) are the library's pointers.
 */
#include <stdint.h>
#include <jni.h>

#include "com_akamai_javaquery_Q2Connection.h"
#include "com_akamai_javaquery_Q2Statement.h"
#include "libquery.h"

#define PTR(type, handle) ((type *)(intptr_t)(handle))
#define HANDLE(ptr) ((jlong)(intptr_t)(ptr))

static JavaVM *jvm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	jvm = vm;
	return JNI_VERSION_1_6;
}

/* -- Q2Connection -- */

JNIEXPORT jlong JNICALL Java_com_akamai_javaquery_Q2Connection_init(JNIEnv *env, jobject self,
		jstring identifier, jstring serverName, jint flags)
{
	const char *id = (*env)->GetStringUTFChars(env, identifier, NULL);
	const char *server = (*env)->GetStringUTFChars(env, serverName, NULL);
	q2_conn *conn = q2_init(id, server, flags);
	(*env)->ReleaseStringUTFChars(env, identifier, id);
	(*env)->ReleaseStringUTFChars(env, serverName, server);
	return HANDLE(conn);
}

JNIEXPORT void JNICALL Java_com_akamai_javaquery_Q2Connection_exit(JNIEnv *env, jobject self,
		jlong connPtr)
{
	q2_exit(PTR(q2_conn, connPtr));
}

JNIEXPORT jint JNICALL Java_com_akamai_javaquery_Q2Connection_set_1query_1timeout(JNIEnv *env,
		jobject self, jlong connPtr, jlong timeout)
{
	return q2_set_query_timeout(PTR(q2_conn, connPtr), timeout);
}

/* -- Q2Statement -- */

JNIEXPORT jlong JNICALL Java_com_akamai_javaquery_Q2Statement_make_1global_1ref(JNIEnv *env,
		jclass cls, jobject callback)
{
	return HANDLE((*env)->NewGlobalRef(env, callback));
}

JNIEXPORT void JNICALL Java_com_akamai_javaquery_Q2Statement_delete_1global_1ref(JNIEnv *env,
		jclass cls, jlong global_ref)
{
	if (global_ref)
		(*env)->DeleteGlobalRef(env, (jobject)(intptr_t)global_ref);
}
