// Stand-in for the maker's S3 search library (com.eltevel.s3Interface), which no registry serves.
package com.eltevel.s3Interface.query.criterion;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One filter, built by Restrictions. Null parts are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Criterion {
	private final String op;
	private final String field;
	private final String[] values;
	private final Criterion[] criterions;

	Criterion(String op, String field, String[] values, Criterion[] criterions) {
		this.op = op;
		this.field = field;
		this.values = values;
		this.criterions = criterions;
	}

	public String getOp() {
		return op;
	}

	public String getField() {
		return field;
	}

	public String[] getValues() {
		return values;
	}

	public Criterion[] getCriterions() {
		return criterions;
	}
}
