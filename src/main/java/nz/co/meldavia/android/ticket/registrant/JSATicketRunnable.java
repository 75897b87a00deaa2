/*
 * Abstract base that is both a Runnable and a JSATicketMaster.Registrant of T, declaring nothing
 * of its own.
 */
package nz.co.meldavia.android.ticket.registrant;

import nz.co.meldavia.android.ticket.JSATicketMaster;

public abstract class JSATicketRunnable<T> implements Runnable, JSATicketMaster.Registrant<T> {

}
