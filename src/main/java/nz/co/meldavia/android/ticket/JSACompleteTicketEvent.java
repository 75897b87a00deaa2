/*
 * Marker type for a ticket event that signals completion.
 */
package nz.co.meldavia.android.ticket;

public interface JSACompleteTicketEvent<T> extends JSATicketEvent{
}
