// Stand-in for the maker's S3 search library (com.eltevel.s3Interface), which no registry serves.
package com.eltevel.s3Interface.query.criterion;

public class Restrictions {

	private static Criterion values(String op, String field, String... values) {
		return new Criterion(op, field, values, null);
	}

	public static Criterion eq(String field, String value) {
		return values("eq", field, value);
	}

	public static Criterion ne(String field, String value) {
		return values("ne", field, value);
	}

	public static Criterion gt(String field, String value) {
		return values("gt", field, value);
	}

	public static Criterion lt(String field, String value) {
		return values("lt", field, value);
	}

	public static Criterion between(String field, String from, String to) {
		return values("between", field, from, to);
	}

	/** field equals any of the values */
	public static Criterion or(String field, String[] values) {
		return values("or", field, values);
	}

	public static Criterion or(Criterion[] criterions) {
		return new Criterion("or", null, null, criterions);
	}

	public static Criterion not(Criterion criterion) {
		return new Criterion("not", null, null, new Criterion[] { criterion });
	}

	/** full text search over the keywords */
	public static Criterion ftr(String keywords) {
		return values("ftr", null, keywords);
	}
}
