/*
 * Stand-in for the Q2 client library (libquery) and its q2sql server, in-process: one server per
 * process, on this machine, with SQLite running the SQL. Written from its callers in
 * src/main/c/javaquery.c; it is not the real library.
 */
#define _GNU_SOURCE
#include "libquery.h"

#include <arpa/inet.h>
#include <ctype.h>
#include <netdb.h>
#include <pthread.h>
#include <sqlite3.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

struct q2_conn {
	int flags;
	long timeout;	/* seconds */
	long max_rows;	/* 0: no limit */
	int pending, exiting;	/* queries issued and not yet done; exit() has begun */
	pthread_cond_t idle;
};

struct q2_table {
	char *name, *description;
	int ncols, nrows, capacity;
	q2_column *cols;
	q2_cell *cells;	/* nrows * ncols, row by row */
	char *error, *info;	/* error and info tables have no columns */
};

struct q2_row {
	int ncols;
	q2_cell *cells;
};

/* A published table: its name, description and columns (no rows), who published it, and for
 * an asynchronous one the callback that fills it. */
struct pub {
	q2_table *shape;
	q2_conn *owner;
	q2_callback callback;
	void *arg;
	struct pub *next;
};

/* The one server: lock guards the database and the published tables, state the connections. */
static struct {
	pthread_once_t once;
	pthread_mutex_t lock, state;
	sqlite3 *db;
	struct pub *pubs;
} server = { PTHREAD_ONCE_INIT, PTHREAD_MUTEX_INITIALIZER, PTHREAD_MUTEX_INITIALIZER };

/* SQLite column types by data type */
static const char *const sql_types[] = { "INTEGER", "REAL", "TEXT", "INTEGER", "BLOB", "INTEGER" };

#define SPACE " \t\r\n"

static char *dup(const char *s)
{
	return s ? strdup(s) : NULL;
}

/* -- Tables -- */

static void copy_column(q2_column *to, const q2_column *from, const char *name)
{
	*to = *from;
	to->name = dup(name);
	to->description = dup(from->description);
}

static q2_table *new_table(const char *name, const char *description, int ncols,
		const q2_column *cols)
{
	q2_table *t = calloc(1, sizeof *t);
	int i;
	t->name = dup(name);
	t->description = dup(description);
	t->ncols = ncols;
	t->cols = calloc(ncols + 1, sizeof *t->cols);
	for (i = 0; cols && i < ncols; i++)
		copy_column(&t->cols[i], &cols[i], cols[i].name);
	return t;
}

/* An error or info table: no name, no columns. */
static q2_table *message_table(const char *error, const char *info)
{
	q2_table *t = new_table("", NULL, 0, NULL);
	t->error = dup(error);
	t->info = dup(info);
	return t;
}

q2_columns *q2_column_malloc(int count)
{
	q2_columns *cols = calloc(1, sizeof *cols);
	cols->count = count;
	cols->columns = calloc(count + 1, sizeof *cols->columns);
	return cols;
}

void q2_add_column(q2_columns *cols, int index, const char *name, const char *description,
		int type, int agg, int nullable, int mergeable)
{
	q2_column c = { (char *)name, (char *)description, type, agg, nullable, mergeable };
	copy_column(&cols->columns[index - 1], &c, name);
}

q2_table *q2_create_table(const char *name, const char *description, const q2_columns *cols)
{
	return new_table(name, description, cols->count, cols->columns);
}

void q2_clear_table(q2_table *t)
{
	int i;
	for (i = 0; i < t->nrows * t->ncols; i++)
		free(t->cells[i].s);
	t->nrows = 0;
}

void q2_free_table(q2_table *t)
{
	int i;
	if (!t)
		return;
	q2_clear_table(t);
	for (i = 0; i < t->ncols; i++) {
		free(t->cols[i].name);
		free(t->cols[i].description);
	}
	free(t->cols);
	free(t->cells);
	free(t->name);
	free(t->description);
	free(t->error);
	free(t->info);
	free(t);
}

/* Appends a row of cells, copying their strings. */
static int append_row(q2_table *t, const q2_cell *cells)
{
	q2_cell *to;
	int i;
	if (t->nrows == t->capacity) {
		int capacity = t->capacity ? 2 * t->capacity : 8;
		q2_cell *grown = realloc(t->cells, (size_t)capacity * t->ncols * sizeof *grown + 1);
		if (!grown)
			return Q2_NO_MEMORY;
		t->cells = grown;
		t->capacity = capacity;
	}
	to = &t->cells[t->nrows++ * t->ncols];
	for (i = 0; i < t->ncols; i++) {
		to[i] = cells[i];
		to[i].s = dup(cells[i].s);
	}
	return Q2_OK;
}

int q2_add_row(q2_table *t, const q2_row *row)
{
	return append_row(t, row->cells);
}

q2_row *q2_create_row(int count)
{
	q2_row *row = calloc(1, sizeof *row);
	row->ncols = count;
	row->cells = calloc(count + 1, sizeof *row->cells);
	return row;
}

void q2_free_row(q2_row *row)
{
	int i;
	for (i = 0; i < row->ncols; i++)
		free(row->cells[i].s);
	free(row->cells);
	free(row);
}

static q2_cell *row_cell(q2_row *row, int col)
{
	q2_cell *c = &row->cells[col - 1];
	c->set = 1;
	return c;
}

void q2_insert_int(q2_row *row, int col, int64_t value)
{
	row_cell(row, col)->i = value;
}

void q2_insert_float(q2_row *row, int col, double value)
{
	row_cell(row, col)->f = value;
}

void q2_insert_str(q2_row *row, int col, const char *value)
{
	q2_cell *c = row_cell(row, col);
	free(c->s);
	c->s = dup(value);
}

void q2_insert_ipv6(q2_row *row, int col, const unsigned char value[16])
{
	memcpy(row_cell(row, col)->ip6, value, 16);
}

const char *q2_table_name(const q2_table *t)
{
	return t->name;
}

int q2_num_columns(const q2_table *t)
{
	return t->ncols;
}

int q2_num_rows(const q2_table *t)
{
	return t->nrows;
}

const q2_column *q2_get_column(const q2_table *t, int col)
{
	return col >= 1 && col <= t->ncols ? &t->cols[col - 1] : NULL;
}

const q2_cell *q2_get_cell(const q2_table *t, int row, int col)
{
	if (row < 0 || row >= t->nrows || col < 1 || col > t->ncols)
		return NULL;
	return &t->cells[row * t->ncols + col - 1];
}

int q2_was_redirected(const q2_table *t)
{
	return 0;	/* one server: nothing is redirected */
}

const char *q2_error_string(const q2_table *t)
{
	return t->error;
}

const char *q2_info_string(const q2_table *t)
{
	return t->info;
}

static int cell_equal(const q2_cell *a, const q2_cell *b, int type)
{
	if (!a->set || !b->set)
		return a->set == b->set;
	switch (type) {
	case Q2_FLOAT: return a->f == b->f;
	case Q2_STRING: return strcmp(a->s, b->s) == 0;
	case Q2_IPV6: return memcmp(a->ip6, b->ip6, 16) == 0;
	default: return a->i == b->i;
	}
}

int q2_is_equal(const q2_table *a, const q2_table *b)
{
	int i;
	if (strcmp(a->name, b->name) || a->ncols != b->ncols || a->nrows != b->nrows)
		return 0;
	for (i = 0; i < a->ncols; i++)
		if (strcmp(a->cols[i].name, b->cols[i].name) || a->cols[i].type != b->cols[i].type)
			return 0;
	for (i = 0; i < a->nrows * a->ncols; i++)
		if (!cell_equal(&a->cells[i], &b->cells[i], a->cols[i % a->ncols].type))
			return 0;
	return 1;
}

/* A set cell's text: IP addresses in their usual form, dates as UTC, floats as short as they
 * read back. */
static const char *cell_text(const q2_cell *c, int type, char *buf, size_t size)
{
	uint32_t ipv4;
	time_t seconds;
	struct tm tm;
	int digits;
	switch (type) {
	case Q2_STRING:
		return c->s;
	case Q2_FLOAT:
		for (digits = 1; digits < 17; digits++) {
			snprintf(buf, size, "%.*g", digits, c->f);
			if ((float)strtod(buf, NULL) == (float)c->f)
				break;
		}
		return buf;
	case Q2_IPV4:
		ipv4 = htonl((uint32_t)c->i);
		return inet_ntop(AF_INET, &ipv4, buf, size);
	case Q2_IPV6:
		return inet_ntop(AF_INET6, c->ip6, buf, size);
	case Q2_DATE:
		seconds = c->i;
		strftime(buf, size, "%Y-%m-%d %H:%M:%S", gmtime_r(&seconds, &tm));
		return buf;
	default:
		snprintf(buf, size, "%lld", (long long)c->i);
		return buf;
	}
}

static void csv_value(FILE *f, const char *v)
{
	if (!strpbrk(v, ",\"\r\n")) {
		fputs(v, f);
		return;
	}
	fputc('"', f);
	for (; *v; v++) {
		if (*v == '"')
			fputc('"', f);
		fputc(*v, f);
	}
	fputc('"', f);
}

char *q2_dump_table_as_csv(const q2_table *t)
{
	char *csv = NULL, text[64];
	size_t size;
	FILE *f = open_memstream(&csv, &size);
	int row, i;
	for (i = 0; i < t->ncols; i++) {
		if (i)
			fputc(',', f);
		csv_value(f, t->cols[i].name);
	}
	fputc('\n', f);
	for (row = 0; row < t->nrows; row++) {
		for (i = 0; i < t->ncols; i++) {
			const q2_cell *c = &t->cells[row * t->ncols + i];
			if (i)
				fputc(',', f);
			if (c->set)
				csv_value(f, cell_text(c, t->cols[i].type, text, sizeof text));
		}
		fputc('\n', f);
	}
	fclose(f);
	return csv;
}

/* -- Connections -- */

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
			found |= ntohl(((struct sockaddr_in *)p->ai_addr)->sin_addr.s_addr) >> 24
					== IN_LOOPBACKNET;
		else if (p->ai_family == AF_INET6)
			found |= IN6_IS_ADDR_LOOPBACK(&((struct sockaddr_in6 *)p->ai_addr)->sin6_addr);
	}
	freeaddrinfo(ai);
	return found;
}

q2_conn *q2_init(const char *server_name, int flags)
{
	q2_conn *conn;
	if (!is_loopback(server_name))
		return NULL;
	pthread_once(&server.once, server_start);
	if (!server.db || !(conn = calloc(1, sizeof *conn)))
		return NULL;
	conn->flags = flags;
	pthread_cond_init(&conn->idle, NULL);
	return conn;
}

static struct pub **find_pub(const char *name)
{
	struct pub **p = &server.pubs;
	while (*p && strcasecmp((*p)->shape->name, name))	/* as SQLite compares table names */
		p = &(*p)->next;
	return p;
}

static void drop_pub(struct pub **p)
{
	struct pub *gone = *p;
	char *sql = sqlite3_mprintf("DROP TABLE IF EXISTS \"%w\"", gone->shape->name);
	sqlite3_exec(server.db, sql, NULL, NULL, NULL);
	sqlite3_free(sql);
	*p = gone->next;
	q2_free_table(gone->shape);
	free(gone);
}

static int exiting(q2_conn *conn)
{
	int stop;
	pthread_mutex_lock(&server.state);
	stop = conn->exiting;
	pthread_mutex_unlock(&server.state);
	return stop;
}

static void query_done(q2_conn *conn)
{
	pthread_mutex_lock(&server.state);
	if (!--conn->pending)
		pthread_cond_broadcast(&conn->idle);
	pthread_mutex_unlock(&server.state);
}

/* Withdraws the connection's tables and returns once none of its queries can call back. */
void q2_exit(q2_conn *conn)
{
	struct pub **p = &server.pubs;
	pthread_mutex_lock(&server.state);
	conn->exiting = 1;
	pthread_mutex_unlock(&server.state);
	pthread_mutex_lock(&server.lock);
	while (*p)
		if ((*p)->owner == conn)
			drop_pub(p);
		else
			p = &(*p)->next;
	pthread_mutex_unlock(&server.lock);
	pthread_mutex_lock(&server.state);
	while (conn->pending)
		pthread_cond_wait(&conn->idle, &server.state);
	pthread_mutex_unlock(&server.state);
	pthread_cond_destroy(&conn->idle);
	free(conn);
}

int q2_set_query_timeout(q2_conn *conn, long seconds)
{
	pthread_mutex_lock(&server.state);
	conn->timeout = seconds;
	pthread_mutex_unlock(&server.state);
	return Q2_OK;
}

/* -- Publishing; callers hold server.lock -- */

/* Gives conn the name, replacing its own table of that name, and creates the SQLite table; the
 * new entry heads server.pubs. */
static int claim(q2_conn *conn, const char *name, const char *description, int ncols,
		const q2_column *cols)
{
	struct pub **p = find_pub(name), *pub;
	char *sql;
	int i, rc;
	if (!(conn->flags & Q2_PUBLISH) || (*p && (*p)->owner != conn))
		return Q2_USER_ERROR;
	if (*p)
		drop_pub(p);
	sql = sqlite3_mprintf("CREATE TABLE \"%w\" (", name);
	for (i = 0; i < ncols; i++)
		sql = sqlite3_mprintf("%z%s\"%w\" %s", sql, i ? ", " : "", cols[i].name,
				sql_types[cols[i].type]);
	sql = sqlite3_mprintf("%z)", sql);
	rc = sqlite3_exec(server.db, sql, NULL, NULL, NULL);
	sqlite3_free(sql);
	if (rc != SQLITE_OK)
		return Q2_USER_ERROR;
	if (!(pub = calloc(1, sizeof *pub)))
		return Q2_NO_MEMORY;
	pub->shape = new_table(name, description, ncols, cols);
	pub->owner = conn;
	pub->next = server.pubs;
	server.pubs = pub;
	return Q2_OK;
}

static void bind_cell(sqlite3_stmt *st, int i, const q2_cell *c, int type)
{
	if (!c->set)
		sqlite3_bind_null(st, i);
	else if (type == Q2_FLOAT)
		sqlite3_bind_double(st, i, c->f);
	else if (type == Q2_STRING)
		sqlite3_bind_text(st, i, c->s, -1, SQLITE_TRANSIENT);
	else if (type == Q2_IPV6)
		sqlite3_bind_blob(st, i, c->ip6, 16, SQLITE_TRANSIENT);
	else
		sqlite3_bind_int64(st, i, c->i);
}

/* Puts the rows of t into the SQLite table of its name. */
static int load_rows(const q2_table *t)
{
	sqlite3_stmt *st;
	char *sql = sqlite3_mprintf("INSERT INTO \"%w\" VALUES (?", t->name);
	int row, i, rc;
	for (i = 1; i < t->ncols; i++)
		sql = sqlite3_mprintf("%z, ?", sql);
	sql = sqlite3_mprintf("%z)", sql);
	rc = sqlite3_prepare_v2(server.db, sql, -1, &st, NULL);
	sqlite3_free(sql);
	sqlite3_exec(server.db, "BEGIN", NULL, NULL, NULL);
	for (row = 0; rc == SQLITE_OK && row < t->nrows; row++) {
		for (i = 0; i < t->ncols; i++)
			bind_cell(st, i + 1, &t->cells[row * t->ncols + i], t->cols[i].type);
		rc = sqlite3_step(st) == SQLITE_DONE ? sqlite3_reset(st) : SQLITE_ERROR;
	}
	sqlite3_exec(server.db, "COMMIT", NULL, NULL, NULL);
	sqlite3_finalize(st);
	return rc == SQLITE_OK ? Q2_OK : Q2_USER_ERROR;
}

int q2_publish_synchronous(q2_conn *conn, const q2_table *t)
{
	int status;
	pthread_mutex_lock(&server.lock);
	status = claim(conn, t->name, t->description, t->ncols, t->cols);
	if (status == Q2_OK)
		status = load_rows(t);
	pthread_mutex_unlock(&server.lock);
	return status;
}

int q2_publish(q2_conn *conn, const char *name, const char *description, const q2_columns *cols,
		q2_callback callback, void *arg)
{
	int status;
	pthread_mutex_lock(&server.lock);
	status = claim(conn, name, description, cols->count, cols->columns);
	if (status == Q2_OK) {
		server.pubs->callback = callback;
		server.pubs->arg = arg;
	}
	pthread_mutex_unlock(&server.lock);
	return status;
}

int q2_unpublish(q2_conn *conn, const char *name)
{
	struct pub **p;
	int status = Q2_USER_ERROR;
	pthread_mutex_lock(&server.lock);
	p = find_pub(name);
	if (*p && (*p)->owner == conn) {
		drop_pub(p);
		status = Q2_OK;
	}
	pthread_mutex_unlock(&server.lock);
	return status;
}

/* -- Queries -- */

struct query {
	q2_conn *conn;
	char *sql;
	q2_callback callback;
	void *arg;
	double deadline;	/* seconds on the monotonic clock */
	int timed_out;
};

static double now(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec + ts.tv_nsec / 1e9;
}

/* Stops SQLite once the query's time is up or its connection exits. */
static int progress(void *arg)
{
	struct query *q = arg;
	q->timed_out = now() > q->deadline;
	return q->timed_out || exiting(q->conn);
}

/* SET rlimit_max_rows_returned N, the one setting; p follows the SET. */
static q2_table *run_set(q2_conn *conn, const char *p)
{
	static const char name[] = "rlimit_max_rows_returned";
	char *end, info[64];
	long rows;
	int digits;
	p += strspn(p, SPACE);
	if (strncasecmp(p, name, sizeof name - 1) || !strchr(SPACE ";", p[sizeof name - 1]))
		return message_table("unknown SET variable", NULL);
	p += sizeof name - 1;
	rows = strtol(p, &end, 10);
	digits = end != p;
	end += strspn(end, SPACE);
	end += *end == ';';
	if (!digits || rows < 0 || end[strspn(end, SPACE)])
		return message_table("rlimit_max_rows_returned takes a number of rows, 0 or more", NULL);
	conn->max_rows = rows;
	snprintf(info, sizeof info, "rlimit_max_rows_returned set to %ld", rows);
	return message_table(NULL, info);
}

/* A column straight from a published column keeps its metadata; any other is typed by its
 * first value. */
static void result_column(q2_table *t, sqlite3_stmt *st, int i, int has_row)
{
	const char *table = sqlite3_column_table_name(st, i);
	const char *origin = sqlite3_column_origin_name(st, i);
	struct pub *pub = table ? *find_pub(table) : NULL;
	q2_column computed = { NULL, "", Q2_STRING, Q2_AGG_NONE, 1, 0 };
	int j;
	for (j = 0; pub && j < pub->shape->ncols; j++)
		if (!strcmp(pub->shape->cols[j].name, origin)) {
			copy_column(&t->cols[i], &pub->shape->cols[j], sqlite3_column_name(st, i));
			if (i == 0) {
				free(t->name);
				t->name = dup(pub->shape->name);
			}
			return;
		}
	if (has_row && sqlite3_column_type(st, i) == SQLITE_INTEGER)
		computed.type = Q2_INT;
	else if (has_row && sqlite3_column_type(st, i) == SQLITE_FLOAT)
		computed.type = Q2_FLOAT;
	copy_column(&t->cols[i], &computed, sqlite3_column_name(st, i));
}

/* The cell of the current row; a string stays SQLite's until the row is appended. */
static q2_cell read_cell(sqlite3_stmt *st, int i, int type)
{
	q2_cell c = { 0 };
	const void *blob;
	if (sqlite3_column_type(st, i) == SQLITE_NULL)
		return c;
	c.set = 1;
	switch (type) {
	case Q2_FLOAT:
		c.f = sqlite3_column_double(st, i);
		break;
	case Q2_STRING:
		c.s = (char *)sqlite3_column_text(st, i);
		break;
	case Q2_IPV6:
		blob = sqlite3_column_blob(st, i);
		if (sqlite3_column_bytes(st, i) == 16)
			memcpy(c.ip6, blob, 16);
		break;
	default:
		c.i = sqlite3_column_int64(st, i);
	}
	return c;
}

static q2_table *run_select(struct query *q)
{
	sqlite3_stmt *st;
	q2_table *t;
	q2_cell *cells;
	int rc, i, n;
	if (sqlite3_prepare_v2(server.db, q->sql, -1, &st, NULL) != SQLITE_OK)
		return message_table(sqlite3_errmsg(server.db), NULL);
	if (!st)
		return message_table("empty query", NULL);
	if (!sqlite3_stmt_readonly(st)) {
		sqlite3_finalize(st);
		return message_table("a query may not change data", NULL);
	}
	sqlite3_progress_handler(server.db, 1000, progress, q);
	rc = sqlite3_step(st);
	n = sqlite3_column_count(st);
	t = new_table("", "", n, NULL);
	cells = calloc(n + 1, sizeof *cells);
	for (i = 0; i < n; i++)
		result_column(t, st, i, rc == SQLITE_ROW);
	while (rc == SQLITE_ROW && (!q->conn->max_rows || t->nrows < q->conn->max_rows)) {
		for (i = 0; i < n; i++)
			cells[i] = read_cell(st, i, t->cols[i].type);
		if (append_row(t, cells) != Q2_OK)
			break;
		rc = sqlite3_step(st);
	}
	if (rc != SQLITE_ROW && rc != SQLITE_DONE) {
		q2_free_table(t);
		t = message_table(q->timed_out ? "query timeout exceeded" : sqlite3_errmsg(server.db),
				NULL);
	}
	sqlite3_progress_handler(server.db, 0, NULL, NULL);
	free(cells);
	sqlite3_finalize(st);
	return t;
}

/* Gives each asynchronously published table the rows its callback puts in a fresh table. */
static void refresh(void)
{
	struct pub *p;
	for (p = server.pubs; p; p = p->next)
		if (p->callback) {
			q2_table *t = new_table(p->shape->name, p->shape->description, p->shape->ncols,
					p->shape->cols);
			char *sql = sqlite3_mprintf("DELETE FROM \"%w\"", t->name);
			p->callback(p->arg, t);
			sqlite3_exec(server.db, sql, NULL, NULL, NULL);
			sqlite3_free(sql);
			load_rows(t);
			q2_free_table(t);
		}
}

static void *query_thread(void *arg)
{
	struct query *q = arg;
	q2_table *t = NULL;
	pthread_mutex_lock(&server.lock);
	if (!exiting(q->conn)) {
		const char *p = q->sql + strspn(q->sql, SPACE);
		refresh();
		if (!strncasecmp(p, "set", 3) && isspace((unsigned char)p[3]))
			t = run_set(q->conn, p + 3);
		else
			t = run_select(q);
	}
	pthread_mutex_unlock(&server.lock);
	if (t && !exiting(q->conn))
		q->callback(q->arg, t);
	else
		q2_free_table(t);
	query_done(q->conn);
	free(q->sql);
	free(q);
	return NULL;
}

int q2_issue_query_async(q2_conn *conn, const char *sql, q2_callback callback, void *arg)
{
	struct query *q;
	pthread_t thread;
	if (!*sql)
		return Q2_USER_ERROR;
	if (!(q = calloc(1, sizeof *q)) || !(q->sql = strdup(sql))) {
		free(q);
		return Q2_NO_MEMORY;
	}
	q->conn = conn;
	q->callback = callback;
	q->arg = arg;
	pthread_mutex_lock(&server.state);
	conn->pending++;
	q->deadline = now() + conn->timeout;
	pthread_mutex_unlock(&server.state);
	if (pthread_create(&thread, NULL, query_thread, q)) {
		query_done(conn);
		free(q->sql);
		free(q);
		return Q2_NO_MEMORY;
	}
	pthread_detach(thread);
	return Q2_OK;
}
