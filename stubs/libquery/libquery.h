/*
 * Stand-in for the Q2 client library (libquery) and its q2sql server, in-process: one server per
 * process, on this machine, with SQLite running the SQL. Written from its callers in
 * src/main/c/javaquery.c; it is not the real library.
 */
#ifndef LIBQUERY_H
#define LIBQUERY_H

/* Status codes */
#define Q2_OK 0
#define Q2_NO_MEMORY (-1)
#define Q2_USER_ERROR (-2)

/* Connection flags */
#define Q2_PUBLISH 1
#define Q2_NOREDIRECT 2
#define Q2_NORETRY 4

typedef struct q2_conn q2_conn;

/* Returns NULL unless server resolves to a loopback address. */
q2_conn *q2_init(const char *identifier, const char *server, int flags);
void q2_exit(q2_conn *conn);
int q2_set_query_timeout(q2_conn *conn, long seconds);

#endif
