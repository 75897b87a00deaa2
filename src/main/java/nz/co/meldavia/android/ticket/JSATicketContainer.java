/*
 * Empty marker type that ticket masters extend.
 */
package nz.co.meldavia.android.ticket;

public interface JSATicketContainer{

}
