/*
 * Holds one column name and its value from a query result row.
 */
package com.gardania.merucab.database;

public class DbCell {

    public String columnName;
    public Object value;

}
