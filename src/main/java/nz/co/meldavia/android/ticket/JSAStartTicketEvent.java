/*
 * Marker type for a ticket event that signals a start.
 */
package nz.co.meldavia.android.ticket;

public interface JSAStartTicketEvent extends JSATicketEvent{
}
