/*
 * Marker type for a ticket event that signals an error.
 */
package nz.co.meldavia.android.ticket;

public interface JSAErrorTicketEvent extends JSATicketEvent{
}
