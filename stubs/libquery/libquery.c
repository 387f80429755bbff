/*
 * Stand-in for the Q2 client library (libquery) and its q2sql server, in-process: one server per
 * process, on this machine, with SQLite running the SQL. Written from its callers in
 * src/main/c/javaquery.c; it is not the real library.
 */
#define _GNU_SOURCE
#include "libquery.h"

#include <arpa/inet.h>
#include <netdb.h>
#include <pthread.h>
#include <sqlite3.h>
#include <stdlib.h>
#include <string.h>

struct q2_conn {
	char *identifier;
	int flags;
	long timeout;	/* seconds */
};

/* The one server: state guards the connections' flags and counters. */
static struct {
	pthread_once_t once;
	pthread_mutex_t state;
	sqlite3 *db;
} server = { PTHREAD_ONCE_INIT, PTHREAD_MUTEX_INITIALIZER };

static void server_start(void)
{
	sqlite3_open(":memory:", &server.db);
}

static int is_loopback(const char *name)
{
	struct addrinfo *ai, *p;
	int found = 0;
	if (getaddrinfo(name, NULL, NULL, &ai))
		return 0;
	for (p = ai; p; p = p->ai_next) {
		if (p->ai_family == AF_INET)
			found |= ntohl(((struct sockaddr_in *)p->ai_addr)->sin_addr.s_addr) >> 24 == 127;
		else if (p->ai_family == AF_INET6)
			found |= IN6_IS_ADDR_LOOPBACK(&((struct sockaddr_in6 *)p->ai_addr)->sin6_addr);
	}
	freeaddrinfo(ai);
	return found;
}

q2_conn *q2_init(const char *identifier, const char *server_name, int flags)
{
	q2_conn *conn;
	if (!*server_name || !is_loopback(server_name))
		return NULL;
	pthread_once(&server.once, server_start);
	if (!server.db || !(conn = calloc(1, sizeof *conn)))
		return NULL;
	conn->identifier = strdup(identifier);
	conn->flags = flags;
	return conn;
}

void q2_exit(q2_conn *conn)
{
	free(conn->identifier);
	free(conn);
}

int q2_set_query_timeout(q2_conn *conn, long seconds)
{
	pthread_mutex_lock(&server.state);
	conn->timeout = seconds;
	pthread_mutex_unlock(&server.state);
	return Q2_OK;
}
