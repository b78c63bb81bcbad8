// Stand-in for the maker's S3 search library (com.eltevel.s3Interface), which no registry serves.
package com.eltevel.s3Interface.query.criterion;

public class Order {
	private final String field;
	private final String type;

	private Order(String field, String type) {
		this.field = field;
		this.type = type;
	}

	public static Order asc(String field) {
		return new Order(field, "asc");
	}

	public static Order desc(String field) {
		return new Order(field, "desc");
	}

	public String getField() {
		return field;
	}

	public String getType() {
		return type;
	}
}
