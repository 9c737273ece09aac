/*
 * Sends an IBAN inquiry to the server asynchronously and hands the answer to this Observable's
 * observers. inquire builds the request and gives it to Session. The subscriber then turns a
 * success into a ChangeNotifyEventArgs that carries the response's data object, and a failure into
 * a ChangeNotifyAvecFailure that carries the error. Nothing is kept between inquiries, and the
 * arguments do not say which IBAN they answer.
 */
package net.gartavex.objectmodel;

import java.util.Observable;

import net.gartavex.data.ChangeNotifyAvecFailure;
import net.gartavex.data.ChangeNotifyEventArgs;
import net.gartavex.exchange.ExchangeSubscriber;
import net.gartavex.exchange.ExchangeTask;
import net.gartavex.exchange.ExchangeTaskAvecFailure;
import net.gartavex.exchange.ExchangeTaskAvecSuccess;
import net.gartavex.exchange.LoginRequiredException;
import net.gartavex.exchange.RequestFactory;
import net.gartavex.exchange.Session;

/**
 * Asks the bank what it knows of an IBAN; observers are told a ChangeNotifyEventArgs whose tag is
 * the IbanInfoDto, or a ChangeNotifyAvecFailure.
 */
public final class IbanInfoRepository extends Observable {
    private static final IbanInfoRepository CURRENT = new IbanInfoRepository();

    private final ExchangeSubscriber ibanInfoExchange = new ExchangeSubscriber() {
        @Override
        public void exchangedAvecSuccess(ExchangeTaskAvecSuccess exchangeTaskAvecSuccess) {
            // The data object of the response becomes the tag of the arguments that observers
            // receive.
            notify(new ChangeNotifyEventArgs(exchangeTaskAvecSuccess.getRespond().getDataObject()));
        }

        @Override
        public void exchangedAvecFailure(ExchangeTaskAvecFailure exchangeTaskAvecFailure) {
            notify(new ChangeNotifyAvecFailure(null, exchangeTaskAvecFailure.getError()));
        }

        @Override
        public boolean isStillWillingToExchange() {
            return false;
        }

        private void notify(ChangeNotifyEventArgs args) {
            // Observable delivers notifyObservers only after setChanged, so leaving it out would
            // silence every observer.
            setChanged();
            notifyObservers(args);
        }
    };

    private IbanInfoRepository() {
    }

    public static IbanInfoRepository getCurrent() {
        return CURRENT;
    }

    /**
     * The LoginRequiredException declared here comes from building the request or running it
     * through the session.
     */
    public void inquire(String iban) throws LoginRequiredException {
        ExchangeTask task = new ExchangeTask(ibanInfoExchange, RequestFactory.getIbanInfoRequest(iban));
        Session.getCurrent().runExchangeTaskAsync(task);
    }
}
