/*
 * Package-private empty implementation of JSATypedDbBase's raw OnPostQueryHook interface.
 */
package nz.co.meldavia.android.database;

class ReflectiveTableDefinitionPostQueryHook implements JSATypedDbBase.OnPostQueryHook {

}
