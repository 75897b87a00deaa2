/*
 * Marker type for a ticket event that signals cancellation.
 */
package nz.co.meldavia.android.ticket;

public interface JSACancelTicketEvent extends JSATicketEvent{}
