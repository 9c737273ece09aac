/*
 * Keeps the kartabl items that the server sent, keyed by their ids, in a single Observable.
 * updateKartablList sends a GET through Session. The callback turns each DTO into a Kartabl,
 * stores it, and then notifies observers with no argument. Items are added or replaced by id, and
 * items that the server no longer sends stay in the map.
 */
package net.gartavex.objectmodel;

import com.ixnolin.ebank.mobilebanking.api.dto.KartablGeneralDto;
import com.ixnolin.ebank.mobilebanking.api.dto.KartablListDto;

import java.io.IOException;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

import net.gartavex.exchange.HttpCallback;
import net.gartavex.exchange.LoginRequiredException;
import net.gartavex.exchange.RequestFactory;
import net.gartavex.exchange.Session;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The kartabl items that the server last sent; its observers are told when the list is read again.
 */
public final class KartablRepository extends Observable {
    private static final KartablRepository CURRENT = new KartablRepository();
    /**
     * A concurrent map, because the HTTP callback writes to it on OkHttp's thread while get reads
     * from other threads.
     */
    private final Map<String, Kartabl> kartabls = new ConcurrentHashMap<>();

    private final HttpCallback kartablListCallback = new HttpCallback() {
        @Override
        public void onResponse(Call call, Response res) throws IOException {
            super.onResponse(call, res);
            try {
                KartablListDto list = (KartablListDto) Session.getGeneralDto(res);
                // The service names form a parallel array, so entry i names the service of DTO i.
                for (int i = 0; i < list.getKartablDtos().length; i++) {
                    KartablGeneralDto dto = list.getKartablDtos()[i];
                    // valueOf throws for a service name with no matching constant. Items already
                    // put stay stored, but observers are not notified.
                    Kartabl kartabl = new Kartabl(dto.getKartablId(), TransactionType.valueOf(list.getServiceNames()[i]));
                    kartabl.setStatus(KartablStatus.getKartablStatus(dto.getStatus()));
                    kartabl.setDescription(dto.getDescription());
                    kartabl.setExpirationDate(dto.getExpirationDate());
                    kartabls.put(kartabl.getKartablId(), kartabl);
                }
                // This runs only after the whole list has been stored.
                setChanged();
                notifyObservers();
            } catch (Exception ex) {
                // Only a failure whose message is "general_expireSession" is passed on to Session.
                // Any other exception ends the handling without notifying.
                if ("general_expireSession".equals(ex.getMessage())) {
                    Session.sessionExpiredOccurred(call, this);
                }
            }
        }
    };

    private KartablRepository() {
    }

    public static KartablRepository getCurrent() {
        return CURRENT;
    }

    public Kartabl get(String kartablId) {
        // A null id returns null here because ConcurrentHashMap rejects null keys with an
        // exception.
        return kartablId != null ? kartabls.get(kartablId) : null;
    }

    /** Asks the server for the items in a status and keeps them. */
    public void updateKartablList(CacheControl cacheControl, KartablStatus status) throws LoginRequiredException {
        // While a request is still running, further calls send nothing, including calls for a
        // different status.
        if (!kartablListCallback.isRunning()) {
            Session.getCurrent().runGet(cacheControl, RequestFactory.getKartablListRequest(status), null).enqueue(kartablListCallback);
        }
    }
}
