/*
 * Stand-in for the Q2 client library (libquery) and its q2sql server, in-process: one server per
 * process, on this machine, with SQLite running the SQL. Written from its callers in
 * src/main/c/javaquery.c; it is not the real library.
 */
#ifndef LIBQUERY_H
#define LIBQUERY_H

#include <stdint.h>

/* Status codes */
#define Q2_OK 0
#define Q2_NO_MEMORY (-1)
#define Q2_USER_ERROR (-2)

/* Connection flags: the stand-in never redirects or retries, so only PUBLISH counts */
#define Q2_PUBLISH 1

/* Data types */
#define Q2_INT 0
#define Q2_FLOAT 1
#define Q2_STRING 2
#define Q2_IPV4 3
#define Q2_IPV6 4
#define Q2_DATE 5

/* Aggregation types */
#define Q2_AGG_NONE 5

typedef struct q2_conn q2_conn;
typedef struct q2_table q2_table;
typedef struct q2_row q2_row;

/* Receives a query's result table, which it then owns, or an asynchronous publisher's table to
 * fill, which stays the library's. */
typedef void (*q2_callback)(void *arg, q2_table *table);

typedef struct {
	char *name, *description;
	int type, agg, nullable, mergeable;
} q2_column;

typedef struct {
	int count;
	q2_column *columns;
} q2_columns;

/* A cell: INT, DATE (seconds since 1970) and IPV4 in i, FLOAT in f; unset cells are all zero. */
typedef struct {
	int set;
	int64_t i;
	double f;
	char *s;
	unsigned char ip6[16];
} q2_cell;

/* Returns NULL unless server resolves to a loopback address. */
q2_conn *q2_init(const char *server, int flags);
void q2_exit(q2_conn *conn);
int q2_set_query_timeout(q2_conn *conn, long seconds);

/* Columns and rows take 1-based column indexes; rows of a table are 0-based. */
q2_columns *q2_column_malloc(int count);
void q2_add_column(q2_columns *cols, int index, const char *name, const char *description,
		int type, int agg, int nullable, int mergeable);
q2_table *q2_create_table(const char *name, const char *description, const q2_columns *cols);
void q2_free_table(q2_table *table);
void q2_clear_table(q2_table *table);
int q2_add_row(q2_table *table, const q2_row *row);

q2_row *q2_create_row(int count);
void q2_free_row(q2_row *row);
void q2_insert_int(q2_row *row, int col, int64_t value);	/* INT, DATE and IPV4 */
void q2_insert_float(q2_row *row, int col, double value);
void q2_insert_str(q2_row *row, int col, const char *value);
void q2_insert_ipv6(q2_row *row, int col, const unsigned char value[16]);

const char *q2_table_name(const q2_table *table);
int q2_num_columns(const q2_table *table);
int q2_num_rows(const q2_table *table);
const q2_column *q2_get_column(const q2_table *table, int col);
const q2_cell *q2_get_cell(const q2_table *table, int row, int col);	/* NULL when out of range */
int q2_was_redirected(const q2_table *table);
const char *q2_error_string(const q2_table *table);	/* NULL unless an error table */
const char *q2_info_string(const q2_table *table);	/* NULL unless an info table */
int q2_is_equal(const q2_table *a, const q2_table *b);
char *q2_dump_table_as_csv(const q2_table *table);	/* caller frees */

int q2_publish_synchronous(q2_conn *conn, const q2_table *table);
/* Before each query, callback gets an empty table of these columns; its rows are the table's. */
int q2_publish(q2_conn *conn, const char *name, const char *description, const q2_columns *cols,
		q2_callback callback, void *arg);
int q2_unpublish(q2_conn *conn, const char *name);

/* Runs sql on a thread of its own and hands the result table to callback. */
int q2_issue_query_async(q2_conn *conn, const char *sql, q2_callback callback, void *arg);

#endif
