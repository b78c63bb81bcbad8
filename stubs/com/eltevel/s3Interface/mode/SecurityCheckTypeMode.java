// Stand-in for the maker's S3 search library (com.eltevel.s3Interface), which no registry serves.
package com.eltevel.s3Interface.mode;

/**
 * The security check S3 applies to the results; sent by its constant name.
 */
public enum SecurityCheckTypeMode {
	可播
}
