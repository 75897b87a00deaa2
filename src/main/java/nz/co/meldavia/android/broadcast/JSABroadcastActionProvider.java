/*
 * Marker interface with no members, implemented by JSABroadcastHandler.
 */
package nz.co.meldavia.android.broadcast;

@Deprecated
public interface JSABroadcastActionProvider {

}
