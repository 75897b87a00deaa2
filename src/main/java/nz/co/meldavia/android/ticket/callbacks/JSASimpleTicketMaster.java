/*
 * Ticket master that keeps live tickets in a map from id to ticket, guarded by synchronizing on
 * the master itself. A registration pack ties a ticket id to its master. Its nested release
 * callbacks, on completion, error or cancel, remove that id from the map and mark the ticket
 * cancelled. A second outcome for the same id finds no entry and does nothing.
 */
package nz.co.meldavia.android.ticket.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import java.util.concurrent.atomic.AtomicBoolean;

import nz.co.meldavia.android.ticket.JSATicket;
import nz.co.meldavia.android.ticket.JSATicketMaster;

public class JSASimpleTicketMaster implements JSATicketMaster{

    /**
     * Ticket whose identity is its id alone: equals accepts any JSATicket with the same id.
     * hashCode casts the id to int, so ids that differ only in their upper 32 bits share a hash.
     */
    static class TicketImpl<T> implements JSATicket<T>{
        private long ticketId;
        /**
         * Set once by cancel(); nothing shown here clears it again.
         */
        private final AtomicBoolean cancelled = new AtomicBoolean();

        @Override
        public final long getTicketId() {
            return ticketId;
        }

        public final void cancel(){
            cancelled.set(true);
        }

        @Override
        public String toString(){
            return "ticket: " + ticketId;
        }

        @Override
        public boolean equals(Object o){
            return o instanceof JSATicket && (ticketId == ((JSATicket)o).getTicketId());
        }

        @Override
        public int hashCode(){
            return (int)ticketId;
        }
    }

    /**
     * LongSparseArray is not thread-safe, which is why the release callbacks lock the master
     * before touching it.
     */
    final LongSparseArray<TicketImpl<?>> tickets = new LongSparseArray<>();

    class RegistrationPackImpl<T> implements JSATicketMaster.RegistrationPack<T> {
        /**
         * Outer master captured at construction, so the nested callbacks can reach the map and its
         * lock through the pack.
         */
        JSASimpleTicketMaster master;
        long ticketId;

        RegistrationPackImpl(long ticketId) {
            this.master = JSASimpleTicketMaster.this;
            this.ticketId = ticketId;
        }

        static class ReleaseTicketCallbacks extends JSASimpleTicketCallbacks<Object> {

            // registration pack whose ticket is released when the callbacks finish
            private JSASimpleTicketMaster.RegistrationPackImpl pack;

            ReleaseTicketCallbacks(JSASimpleTicketMaster.RegistrationPackImpl pack, Handler handler) {
                super(handler);
                this.pack = pack;
            }

            @Override
            public final void onComplete(@Nullable Object result) {
                // Get, remove and cancel happen under one lock, so when outcomes race, only the
                // first finds the ticket and releases it.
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
    }

    public JSASimpleTicketMaster() {
        Handler callbackHandler = new Handler(Looper.getMainLooper());
    }

}
