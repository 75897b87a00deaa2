/*
 * Empty root type shared by the start, complete, error and cancel events.
 */
package nz.co.meldavia.android.ticket;

public interface JSATicketEvent {
}
