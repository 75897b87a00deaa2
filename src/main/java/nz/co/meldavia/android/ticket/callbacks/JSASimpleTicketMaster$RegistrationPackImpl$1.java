package nz.co.meldavia.android.ticket.callbacks;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Every terminal event releases the pack's ticket by removing it from the master and marking it
 * cancelled.
 */
class JSASimpleTicketMaster$RegistrationPackImpl$1 extends JSASimpleTicketCallbacks<Object> {

    // registration pack whose ticket is released when the callbacks finish
    private JSASimpleTicketMaster.RegistrationPackImpl pack;

    JSASimpleTicketMaster$RegistrationPackImpl$1(JSASimpleTicketMaster.RegistrationPackImpl pack, Handler handler) {
        super(handler);
        this.pack = pack;
    }

    @Override
    public final void onComplete(@Nullable Object result) {
        // Locking the master makes lookup and removal one step, so a second terminal event finds
        // no ticket and does nothing.
        synchronized (pack.master) {
            JSASimpleTicketMaster.TicketImpl ticket = pack.master.tickets.get(pack.ticketId);
            if (ticket != null) {
                pack.master.tickets.remove(pack.ticketId);
                ticket.cancel();
            }
        }
    }

    @Override
    public final void onError(@NonNull Throwable error) {
        synchronized (pack.master) {
            JSASimpleTicketMaster.TicketImpl ticket = pack.master.tickets.get(pack.ticketId);
            if (ticket != null) {
                pack.master.tickets.remove(pack.ticketId);
                ticket.cancel();
            }
        }
    }

    @Override
    public final void onCancel() {
        synchronized (pack.master) {
            JSASimpleTicketMaster.TicketImpl ticket = pack.master.tickets.get(pack.ticketId);
            if (ticket != null) {
                pack.master.tickets.remove(pack.ticketId);
                ticket.cancel();
            }
        }
    }
}
