/*
 * Package-private empty implementation of the raw ColumnDefinition interface.
 */
package nz.co.meldavia.android.database;

class ColumnDefinitionBuilderColumnDefinition implements JSATypedDbBase.ColumnDefinition {

}
