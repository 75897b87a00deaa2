/*
 * Marker type for ticket masters, with empty nested canceler, pack and registrant types.
 */
package nz.co.meldavia.android.ticket;

public interface JSATicketMaster extends JSATicketContainer{
    interface Canceler{

    }

    interface RegistrationPack<T>{

    }

    interface Registrant<T> extends Canceler{

    }
}
