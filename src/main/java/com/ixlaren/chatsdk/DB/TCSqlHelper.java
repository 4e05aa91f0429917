package com.ixlaren.chatsdk.DB;

import java.util.Map;

/**
 * Builds the CREATE and DROP statements of the SDK's tables.
 */
public class TCSqlHelper {

	/**
	 * @param primaryKey the full clause, such as "primary key(id)"
	 */
	public static String formCreateTableSqlString(String tableName,
			Map<String, String> columnNameToType, String primaryKey) {
		// Columns come in the map's iteration order; use a LinkedHashMap for a fixed order. {id:
		// TEXT} with "primary key(id)" gives "CREATE TABLE IF NOT EXISTS T (id TEXT, primary
		// key(id))".
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(tableName).append(" (");
		for (Map.Entry<String, String> column : columnNameToType.entrySet()) {
			sql.append(column.getKey()).append(' ').append(column.getValue()).append(", ");
		}
		// Each column ends in ", ", so primaryKey must be a non-empty clause.
		return sql.append(primaryKey).append(')').toString();
	}

	public static String formDeleteTableSqlString(String tableName) {
		return "DROP TABLE IF EXISTS " + tableName;
	}
}
