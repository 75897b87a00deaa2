/*
 * Package-private empty implementation of JSATypedDbBase's raw TableDefinition interface.
 */
package nz.co.meldavia.android.database;

class TableDefinitionBuilderTableDefinition implements JSATypedDbBase.TableDefinition {

}
