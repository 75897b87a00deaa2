/*
 * Package-private empty implementation of JSATypedDbBase's raw OnPreInsertHook interface.
 */
package nz.co.meldavia.android.database;

class ReflectiveTableDefinitionPreInsertHook implements JSATypedDbBase.OnPreInsertHook {

}
