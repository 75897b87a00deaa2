/*
 * Ticket typed by its result type, exposing only its numeric id.
 */
package nz.co.meldavia.android.ticket;

public interface JSATicket<T> {
    long getTicketId();
}
