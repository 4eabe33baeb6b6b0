package com.melsatra.sqlite;

/**
 * 一张表: 表名, 列定义 "(col TYPE, ...)", 建表后再执行的 sql (可为 null)
 */
public class NVTab {
	private String name;
	private String colSql;
	private String extSql;

	public NVTab(String name, String colSql, String extSql) {
		this.name = name;
		this.colSql = colSql;
		this.extSql = extSql;
	}

	String getCreateSql() {
		return "CREATE TABLE IF NOT EXISTS " + name + colSql;
	}

	String getExtSql() {
		return extSql;
	}
}
