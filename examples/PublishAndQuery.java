/*
 * Publishes a three-row table through a connection opened with the PUBLISH type, then reads it
 * back through a second, plain connection with SQL and prints the matching rows. Columns are
 * declared in table metadata first, each row is filled cell by cell and committed with insertRow,
 * and the whole table is sent in one executePublish call.
 */
import com.akamai.javaquery.Q2Connection;
import com.akamai.javaquery.Q2DataSource;
import com.akamai.javaquery.Q2PublishTable;
import com.akamai.javaquery.Q2ResultTable;
import com.akamai.javaquery.Q2TableMetaData;
import com.akamai.javaquery.enums.Q2AggType;
import com.akamai.javaquery.enums.Q2ConnType;
import com.akamai.javaquery.enums.Q2DataType;

import java.util.EnumSet;

/** Publishes a small table of hosts, then queries it with SQL and prints the rows. */
public class PublishAndQuery {
	public static void main(String[] args) throws Exception {
		Q2DataSource ds = new Q2DataSource();
		Q2Connection publisher = ds.getConnection("example publisher", EnumSet.of(Q2ConnType.PUBLISH));
		Q2Connection reader = ds.getConnection("example reader");

		Q2TableMetaData tmd = new Q2TableMetaData("hosts", "requests per host", 2);
		tmd.insertColumn(1, "host", "host name", Q2DataType.STRING, Q2AggType.NONE, false, false);
		tmd.insertColumn(2, "requests", "requests served", Q2DataType.INT, Q2AggType.SUM, false, true);
		Q2PublishTable pt = new Q2PublishTable(tmd);
		String[] hosts = { "alpha", "beta", "gamma" };
		for (int i = 0; i < hosts.length; i++) {
			pt.updateString("host", hosts[i]);
			// Requests come out as 100, 200 and 300, so the query's requests > 100 keeps beta and
			// gamma, printed as "gamma 300" then "beta 200".
			pt.updateInt("requests", 100 * (i + 1));
			pt.insertRow();
		}
		publisher.createStatement().executePublish(pt);

		Q2ResultTable rt = reader.createStatement().executeQuery(
				"SELECT host, requests FROM hosts WHERE requests > 100 ORDER BY requests DESC");
		while (rt.next())
			System.out.println(rt.getString("host") + " " + rt.getInt("requests"));
		rt.close();
		pt.close();
		reader.close();
		publisher.close();
	}
}
