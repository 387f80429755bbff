/*
 * JNI glue: every native method of the com.akamai.javaquery classes, marshalled onto libquery.
 * Handles (jlong) are the library's pointers.
 */
#define _POSIX_C_SOURCE 200809L
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <jni.h>

#include "com_akamai_javaquery_Q2Connection.h"
#include "com_akamai_javaquery_Q2PublishTable.h"
#include "com_akamai_javaquery_Q2ResultTable.h"
#include "com_akamai_javaquery_Q2Statement.h"
#include "com_akamai_javaquery_Q2Table.h"
#include "com_akamai_javaquery_Q2TableMetaData.h"
#include "libquery.h"

#define PTR(type, handle) ((type *)(intptr_t)(handle))
#define HANDLE(ptr) ((jlong)(intptr_t)(ptr))

static JavaVM *jvm;

/* A copy of a Java string for the library; the caller frees it. */
static char *utf(JNIEnv *env, jstring s)
{
	const char *chars;
	char *copy;
	if (!s)
		return NULL;
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

static jstring new_string(JNIEnv *env, const char *s)
{
	return s ? (*env)->NewStringUTF(env, s) : NULL;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	jvm = vm;
	return JNI_VERSION_1_6;
}

/* Calls callback(long) on the object behind a global ref (a Q2Future or Q2PublishCallback),
 * from a thread of the library's; a Q2Future deletes the ref inside callback(), so it is not
 * touched after the call. */
static void upcall(void *ref, q2_table *table)
{
	JNIEnv *env;
	jclass cls;
	int attach = (*jvm)->GetEnv(jvm, (void **)&env, JNI_VERSION_1_6) == JNI_EDETACHED;
	if (attach && (*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL) != JNI_OK)
		return;
	cls = (*env)->GetObjectClass(env, ref);
	(*env)->CallVoidMethod(env, ref, (*env)->GetMethodID(env, cls, "callback", "(J)V"),
			HANDLE(table));
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionDescribe(env);	/* prints and clears it */
	(*env)->DeleteLocalRef(env, cls);
	if (attach)
		(*jvm)->DetachCurrentThread(jvm);
}

/* -- Q2Connection -- */

JNIEXPORT jlong JNICALL Java_com_akamai_javaquery_Q2Connection_init(JNIEnv *env, jobject self,
		jstring identifier, jstring serverName, jint flags)
{
	char *server = utf(env, serverName);
	q2_conn *conn = q2_init(server, flags);
	free(server);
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

JNIEXPORT jint JNICALL Java_com_akamai_javaquery_Q2Statement_issue_1query_1async(JNIEnv *env,
		jclass cls, jlong connPtr, jstring sql, jlong callback_ptr)
{
	char *query = utf(env, sql);
	int status = q2_issue_query_async(PTR(q2_conn, connPtr), query, upcall,
			(void *)(intptr_t)callback_ptr);
	free(query);
	return status;
}

JNIEXPORT jint JNICALL Java_com_akamai_javaquery_Q2Statement_publish_1synchronous(JNIEnv *env,
		jobject self, jlong connPtr, jlong table_ptr)
{
	return q2_publish_synchronous(PTR(q2_conn, connPtr), PTR(q2_table, table_ptr));
}

JNIEXPORT jint JNICALL Java_com_akamai_javaquery_Q2Statement_publish(JNIEnv *env, jobject self,
		jstring name, jstring description, jlong columnPtr, jlong connPtr, jlong args_ptr)
{
	char *table = utf(env, name), *text = utf(env, description);
	int status = q2_publish(PTR(q2_conn, connPtr), table, text, PTR(q2_columns, columnPtr),
			upcall, (void *)(intptr_t)args_ptr);
	free(table);
	free(text);
	return status;
}

JNIEXPORT jint JNICALL Java_com_akamai_javaquery_Q2Statement_unpublish(JNIEnv *env, jobject self,
		jlong connPtr, jstring name)
{
	char *table = utf(env, name);
	int status = q2_unpublish(PTR(q2_conn, connPtr), table);
	free(table);
	return status;
}

/* -- Q2TableMetaData -- */

#define COLUMN const q2_column *c = q2_get_column(PTR(q2_table, resultTablePtr), columnIndex)

JNIEXPORT jstring JNICALL Java_com_akamai_javaquery_Q2TableMetaData_get_1column_1name(JNIEnv *env,
		jobject self, jlong resultTablePtr, jint columnIndex)
{
	COLUMN;
	return c ? new_string(env, c->name) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_akamai_javaquery_Q2TableMetaData_get_1column_1description(
		JNIEnv *env, jobject self, jlong resultTablePtr, jint columnIndex)
{
	COLUMN;
	return c ? new_string(env, c->description) : NULL;
}

JNIEXPORT jint JNICALL Java_com_akamai_javaquery_Q2TableMetaData_get_1data_1type(JNIEnv *env,
		jobject self, jlong resultTablePtr, jint columnIndex)
{
	COLUMN;
	return c ? c->type : -1;
}

JNIEXPORT jint JNICALL Java_com_akamai_javaquery_Q2TableMetaData_get_1aggregation_1type(
		JNIEnv *env, jobject self, jlong resultTablePtr, jint columnIndex)
{
	COLUMN;
	return c ? c->agg : -1;
}

JNIEXPORT jboolean JNICALL Java_com_akamai_javaquery_Q2TableMetaData_is_1nullable(JNIEnv *env,
		jobject self, jlong resultTablePtr, jint columnIndex)
{
	COLUMN;
	return c ? c->nullable : 0;
}

JNIEXPORT jboolean JNICALL Java_com_akamai_javaquery_Q2TableMetaData_is_1mergeable(JNIEnv *env,
		jobject self, jlong resultTablePtr, jint columnIndex)
{
	COLUMN;
	return c ? c->mergeable : 0;
}

JNIEXPORT jint JNICALL Java_com_akamai_javaquery_Q2TableMetaData_get_1num_1rows(JNIEnv *env,
		jobject self, jlong resultTablePtr)
{
	return q2_num_rows(PTR(q2_table, resultTablePtr));
}

JNIEXPORT jint JNICALL Java_com_akamai_javaquery_Q2TableMetaData_get_1num_1columns(JNIEnv *env,
		jobject self, jlong resultTablePtr)
{
	return q2_num_columns(PTR(q2_table, resultTablePtr));
}

JNIEXPORT jstring JNICALL Java_com_akamai_javaquery_Q2TableMetaData_get_1table_1name(JNIEnv *env,
		jobject self, jlong resultTablePtr)
{
	return new_string(env, q2_table_name(PTR(q2_table, resultTablePtr)));
}

JNIEXPORT jlong JNICALL Java_com_akamai_javaquery_Q2TableMetaData_column_1malloc(JNIEnv *env,
		jobject self, jint table_size)
{
	return HANDLE(q2_column_malloc(table_size));
}

JNIEXPORT void JNICALL Java_com_akamai_javaquery_Q2TableMetaData_add_1column(JNIEnv *env,
		jobject self, jlong column_ptr, jint column_index, jstring col_name,
		jstring col_description, jint data_type, jint agg_type, jboolean nullable,
		jboolean mergeable)
{
	char *name = utf(env, col_name), *description = utf(env, col_description);
	q2_add_column(PTR(q2_columns, column_ptr), column_index, name, description, data_type,
			agg_type, nullable, mergeable);
	free(name);
	free(description);
}

/* -- Q2PublishTable -- */

JNIEXPORT void JNICALL Java_com_akamai_javaquery_Q2PublishTable_insert_1int(JNIEnv *env,
		jobject self, jlong rowPtr, jint columnIndex, jint data)
{
	q2_insert_int(PTR(q2_row, rowPtr), columnIndex, data);
}

JNIEXPORT void JNICALL Java_com_akamai_javaquery_Q2PublishTable_insert_1long(JNIEnv *env,
		jobject self, jlong rowPtr, jint columnIndex, jlong data)
{
	q2_insert_int(PTR(q2_row, rowPtr), columnIndex, data);
}

JNIEXPORT void JNICALL Java_com_akamai_javaquery_Q2PublishTable_insert_1float(JNIEnv *env,
		jobject self, jlong rowPtr, jint columnIndex, jfloat data)
{
	q2_insert_float(PTR(q2_row, rowPtr), columnIndex, data);
}

JNIEXPORT void JNICALL Java_com_akamai_javaquery_Q2PublishTable_insert_1str(JNIEnv *env,
		jobject self, jlong rowPtr, jint columnIndex, jstring data)
{
	char *value = utf(env, data);
	q2_insert_str(PTR(q2_row, rowPtr), columnIndex, value);
	free(value);
}

JNIEXPORT void JNICALL Java_com_akamai_javaquery_Q2PublishTable_insert_1date(JNIEnv *env,
		jobject self, jlong rowPtr, jint columnIndex, jlong seconds)
{
	q2_insert_int(PTR(q2_row, rowPtr), columnIndex, seconds);
}

JNIEXPORT void JNICALL Java_com_akamai_javaquery_Q2PublishTable_insert_1ipv4(JNIEnv *env,
		jobject self, jlong rowPtr, jint columnIndex, jint address)
{
	q2_insert_int(PTR(q2_row, rowPtr), columnIndex, (uint32_t)address);
}

JNIEXPORT void JNICALL Java_com_akamai_javaquery_Q2PublishTable_insert_1ipv6(JNIEnv *env,
		jobject self, jlong rowPtr, jint columnIndex, jbyteArray address)
{
	unsigned char bytes[16];
	(*env)->GetByteArrayRegion(env, address, 0, 16, (jbyte *)bytes);
	q2_insert_ipv6(PTR(q2_row, rowPtr), columnIndex, bytes);
}

JNIEXPORT jint JNICALL Java_com_akamai_javaquery_Q2PublishTable_add_1row(JNIEnv *env,
		jobject self, jlong tablePtr, jlong rowPtr)
{
	return q2_add_row(PTR(q2_table, tablePtr), PTR(q2_row, rowPtr));
}

JNIEXPORT void JNICALL Java_com_akamai_javaquery_Q2PublishTable_clear_1table(JNIEnv *env,
		jobject self, jlong tablePtr)
{
	q2_clear_table(PTR(q2_table, tablePtr));
}

JNIEXPORT jlong JNICALL Java_com_akamai_javaquery_Q2PublishTable_create_1table(JNIEnv *env,
		jobject self, jstring name, jstring description, jlong columnPtr)
{
	char *table = utf(env, name), *text = utf(env, description);
	q2_table *t = q2_create_table(table, text, PTR(q2_columns, columnPtr));
	free(table);
	free(text);
	return HANDLE(t);
}

JNIEXPORT jlong JNICALL Java_com_akamai_javaquery_Q2PublishTable_create_1row(JNIEnv *env,
		jobject self, jintArray datatypes)
{
	return HANDLE(q2_create_row((*env)->GetArrayLength(env, datatypes)));
}

JNIEXPORT void JNICALL Java_com_akamai_javaquery_Q2PublishTable_free_1row(JNIEnv *env,
		jobject self, jint columnCount, jlong rowPtr)
{
	q2_free_row(PTR(q2_row, rowPtr));
}

/* -- Q2Table -- */

JNIEXPORT void JNICALL Java_com_akamai_javaquery_Q2Table_free_1table(JNIEnv *env, jobject self,
		jlong resultTablePtr)
{
	q2_free_table(PTR(q2_table, resultTablePtr));
}

JNIEXPORT jboolean JNICALL Java_com_akamai_javaquery_Q2Table_is_1equal(JNIEnv *env, jobject self,
		jlong resultTablePtr1, jlong resultTablePtr2)
{
	return q2_is_equal(PTR(q2_table, resultTablePtr1), PTR(q2_table, resultTablePtr2));
}

JNIEXPORT jstring JNICALL Java_com_akamai_javaquery_Q2Table_dump_1table_1as_1csv(JNIEnv *env,
		jobject self, jlong resultTablePtr)
{
	char *csv = q2_dump_table_as_csv(PTR(q2_table, resultTablePtr));
	jstring s = new_string(env, csv);
	free(csv);
	return s;
}

/* -- Q2ResultTable -- */

#define CELL const q2_cell *c = q2_get_cell(PTR(q2_table, resultTablePtr), row, columnIndex)

JNIEXPORT jint JNICALL Java_com_akamai_javaquery_Q2ResultTable_get_1cell_1int(JNIEnv *env,
		jobject self, jlong resultTablePtr, jlong row, jlong columnIndex)
{
	CELL;
	return c ? (jint)c->i : 0;
}

JNIEXPORT jlong JNICALL Java_com_akamai_javaquery_Q2ResultTable_get_1cell_1long(JNIEnv *env,
		jobject self, jlong resultTablePtr, jlong row, jlong columnIndex)
{
	CELL;
	return c ? c->i : 0;
}

JNIEXPORT jlong JNICALL Java_com_akamai_javaquery_Q2ResultTable_get_1cell_1time(JNIEnv *env,
		jobject self, jlong resultTablePtr, jlong row, jlong columnIndex)
{
	CELL;
	return c ? c->i : 0;
}

JNIEXPORT jint JNICALL Java_com_akamai_javaquery_Q2ResultTable_get_1cell_1ipv4(JNIEnv *env,
		jobject self, jlong resultTablePtr, jlong row, jlong columnIndex)
{
	CELL;
	return c ? (jint)(uint32_t)c->i : 0;
}

JNIEXPORT jfloat JNICALL Java_com_akamai_javaquery_Q2ResultTable_get_1cell_1float(JNIEnv *env,
		jobject self, jlong resultTablePtr, jlong row, jlong columnIndex)
{
	CELL;
	return c ? (jfloat)c->f : 0;
}

JNIEXPORT jstring JNICALL Java_com_akamai_javaquery_Q2ResultTable_get_1cell_1str(JNIEnv *env,
		jobject self, jlong resultTablePtr, jlong row, jlong columnIndex)
{
	CELL;
	return c ? new_string(env, c->s) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_akamai_javaquery_Q2ResultTable_get_1cell_1ipv6(JNIEnv *env,
		jobject self, jlong resultTablePtr, jlong row, jlong columnIndex)
{
	jbyteArray address = (*env)->NewByteArray(env, 16);
	CELL;
	if (c)
		(*env)->SetByteArrayRegion(env, address, 0, 16, (const jbyte *)c->ip6);
	return address;
}

JNIEXPORT jboolean JNICALL Java_com_akamai_javaquery_Q2ResultTable_was_1redirected(JNIEnv *env,
		jobject self, jlong resultTablePtr)
{
	return q2_was_redirected(PTR(q2_table, resultTablePtr));
}

JNIEXPORT jboolean JNICALL Java_com_akamai_javaquery_Q2ResultTable_is_1error_1table(JNIEnv *env,
		jobject self, jlong resultTablePtr)
{
	return q2_error_string(PTR(q2_table, resultTablePtr)) != NULL;
}

JNIEXPORT jstring JNICALL Java_com_akamai_javaquery_Q2ResultTable_get_1error_1string(JNIEnv *env,
		jobject self, jlong resultTablePtr)
{
	return new_string(env, q2_error_string(PTR(q2_table, resultTablePtr)));
}

JNIEXPORT jstring JNICALL Java_com_akamai_javaquery_Q2ResultTable_get_1info_1string(JNIEnv *env,
		jobject self, jlong resultTablePtr)
{
	return new_string(env, q2_info_string(PTR(q2_table, resultTablePtr)));
}

JNIEXPORT jboolean JNICALL Java_com_akamai_javaquery_Q2ResultTable_is_1info_1table(JNIEnv *env,
		jobject self, jlong resultTablePtr)
{
	return q2_info_string(PTR(q2_table, resultTablePtr)) != NULL;
}
