package net.gartavex.objectmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.ixnolin.ebank.mobilebanking.api.dto.ReasonDto;
import com.ixnolin.ebank.mobilebanking.api.dto.ReasonsDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.gartavex.exchange.HttpCallback;
import net.gartavex.exchange.LoginRequiredException;
import net.gartavex.exchange.RequestFactory;
import net.gartavex.exchange.Session;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton holding the RTGS reason list as LiveData. Observers should call getRtgsReasons() again
 * after an error, because the holder is replaced then.
 */
public class RtgsReasonRepository {
    private final static Logger logger = LoggerFactory.getLogger(RtgsReasonRepository.class);
    private static RtgsReasonRepository INSTANCE;


    private volatile MutableLiveData<DataWrapper<List<ReasonModel>>> rtgsReasons = new MutableLiveData<>();
    /**
     * Callback shared by every fetch; its isRunning() is what fetchRtgsReasons() checks to avoid a
     * second request.
     */
    private HttpCallback rtgsReasonsCallback = new HttpCallback() {
        @Override
        public void onFailure(Call call, IOException ex) {
            super.onFailure(call, ex);
            if (call.isCanceled()) {
                logger.debug("The Request Was Cancelled Before.");
            } else if ("error=sessionExpire".equals(ex.getMessage())) {
                Session.sessionExpiredOccurred(call, rtgsReasonsCallback);
            } else {
                DataWrapper<List<ReasonModel>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(ex);
                // postValue is used because OkHttp runs enqueued callbacks off the main thread.
                rtgsReasons.postValue(dataWrapper);
                // After an error the old LiveData keeps the error for its observers, and a fresh
                // empty holder is swapped in. The next fetchRtgsReasons() then sees no value and
                // requests again.
                rtgsReasons = new MutableLiveData<>();
            }
        }

        @Override
        public void onResponse(Call call, Response res) throws IOException {
            super.onResponse(call, res);
            if (call.isCanceled()) {
                logger.debug("The Request Was Cancelled Before.");
            } else {
                DataWrapper<List<ReasonModel>> dataWrapper = new DataWrapper<>();
                try {
                    ReasonsDto reasons = (ReasonsDto) Session.getGeneralDto(res);
                    List<ReasonModel> models = new ArrayList<>();
                    // A null reason list gives an empty list, not an error.
                    if (reasons.getReasonDtos() != null) {
                        for (ReasonDto reason : reasons.getReasonDtos()) {
                            ReasonModel model = new ReasonModel(reason.getCode(), reason.getDescription());
                            models.add(model);
                        }
                    }
                    dataWrapper.setData(models);
                    rtgsReasons.postValue(dataWrapper);
                } catch (Exception ex) {
                    logger.error("Exception in onResponse method: Message is {}", ex.getMessage());
                    // The server's session-expiry signal arrives here as an exception message and
                    // is treated like the onFailure expiry case.
                    if ("general_expireSession".equals(ex.getMessage())) {
                        Session.sessionExpiredOccurred(call, rtgsReasonsCallback);
                    } else {
                        dataWrapper.setError(ex);
                        rtgsReasons.postValue(dataWrapper);
                        rtgsReasons = new MutableLiveData<>();
                    }
                }
            }
        }
    };

    public static RtgsReasonRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RtgsReasonRepository();
        }
        return INSTANCE;
    }

    private RtgsReasonRepository() {

    }

    public void fetchRtgsReasons() throws LoginRequiredException {
        if (rtgsReasonsCallback.isRunning()) {
            logger.debug("The last RTGS reasons request is executing");
        } else {
            if (Session.getCurrent() == null) {
                logger.debug("Session is null, Probably Session Is Expired.");
            } else {
                // Only requests when nothing is loaded yet or the loaded list is empty, so a
                // non-empty list is fetched once per holder.
                if (rtgsReasons.getValue() == null ||
                        (rtgsReasons.getValue() != null && (rtgsReasons.getValue().getData() == null || rtgsReasons.getValue().getData().size() == 0))) {
                    Call rtgsReasonsCall = Session.getCurrent().runGet(CacheControl.FORCE_NETWORK, RequestFactory.getRtgsReasonList(), null);
                    rtgsReasonsCall.enqueue(rtgsReasonsCallback);
                }
            }
        }

    }

    public LiveData<DataWrapper<List<ReasonModel>>> getRtgsReasons() {
        return rtgsReasons;
    }
}
