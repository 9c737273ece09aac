/*
 * Runs one action on a kartabl item as a two-step server exchange, and can be saved to JSON and
 * restored between the steps. execute sends the action request; on success commandExchange stores
 * the confirmation requirements, an optional reason and the server request id as the request tag,
 * then notifies the handler. confirm then sends the approval with that tag, the confirmation
 * values, the second OTP and the note. On success confirmExchange updates the cached Kartabl,
 * refreshes the waiting list and notifies the handler. One in-progress flag makes both methods
 * ignore calls while either exchange is outstanding.
 */
package net.gartavex.objectmodel;

import com.ixnolin.ebank.mobilebanking.api.dto.KartablGeneralDto;
import com.ixnolin.ebank.mobilebanking.api.utilites.ParameterUtil;

import net.gartavex.Validator;
import net.gartavex.exchange.ExchangeSubscriber;
import net.gartavex.exchange.ExchangeTask;
import net.gartavex.exchange.ExchangeTaskAvecFailure;
import net.gartavex.exchange.ExchangeTaskAvecSuccess;
import net.gartavex.exchange.LoginRequiredException;
import net.gartavex.exchange.RequestFactory;
import net.gartavex.exchange.Session;

import okhttp3.CacheControl;

import org.json.JSONException;
import org.json.JSONObject;

public class KartablAction
{

	private String _note;
	
	public String getNote() {
		return _note;
	}

	public void setNote(String value) {
		_note = value;
	}

	private TransactionConfirmationArgs _confirmationArgs;
	private boolean _syncOtpRequired;
	private boolean syncOtpChallengeRequired;

	public TransactionConfirmationArgs getConfirmationArgs() {
		return _confirmationArgs;
	}

	public void setConfirmationArgs(TransactionConfirmationArgs value) {
		_confirmationArgs = value;
	}

	public boolean isSyncOtpRequired() {
		return _syncOtpRequired;
	}

	public void setSyncOtpRequired(boolean value) {
		_syncOtpRequired = value;
	}

	private String _secondOTP;

	public String getSecondOTP() {
		// The stored second OTP is sent only when one of the two sync flags is set and the value
		// is non-empty; otherwise the empty-string parameter is returned, and serialize stores
		// that filtered value too.
		if ((_syncOtpRequired || syncOtpChallengeRequired)
				&& _secondOTP != null && _secondOTP.length() > 0) {
			return _secondOTP;
		}
		return ParameterUtil.getEmptyStringParameter();
	}

	public void setSecondOTP(String value) {
		_secondOTP = value;
	}

	/**
	 * Set by execute and confirm and cleared in every success and failure callback; while it is
	 * true, both methods return without sending.
	 */
	private boolean _isExchangeInProgress;
	/**
	 * Server request id from the command step, as text. confirm sends it back to name what is
	 * being approved, so it stays empty until execute succeeds or JSON restores it.
	 */
	private String _requestTag = "";

	private KartablEventHandler _eventHandler;
	private String kartablId;
	private KartablActionType kartablActionType;

	public String getKartablId() {
		return kartablId;
	}

	public void setKartablId(String kartablId) {
		this.kartablId = kartablId;
	}

	ExchangeSubscriber confirmExchange = new ExchangeSubscriber() {
		
		@Override
		public boolean isStillWillingToExchange() {
			return false;
		}
		
		@Override
		public void exchangedAvecSuccess(ExchangeTaskAvecSuccess exchangeTaskAvecSuccess) {
			_isExchangeInProgress = false;
			KartablGeneralDto kartablGeneralDto = (KartablGeneralDto) exchangeTaskAvecSuccess.getRespond().getDataObject();
			// The kartabl is looked up by the id the server returned; if it is not cached, nothing
			// is updated and null is passed to onConfirmCompleted.
			Kartabl kartabl = KartablRepository.getCurrent().get(kartablGeneralDto.getKartablId());
			if(kartabl != null){
				// Only fields the response actually carries overwrite the cached values.
				if(kartablGeneralDto.getStatus() != null) {
					kartabl.setStatus(KartablStatus.getKartablStatus(kartablGeneralDto.getStatus()));
				}
				if(kartablGeneralDto.getDescription() != null) {
					kartabl.setDescription(kartablGeneralDto.getDescription());
				}
				if(kartablGeneralDto.getExpirationDate() != null) {
					kartabl.setExpirationDate(kartablGeneralDto.getExpirationDate());
				}
			}
			try {
				// A LoginRequiredException from the refresh is dropped so the completion callback
				// below still runs.
				KartablRepository.getCurrent().updateKartablList(CacheControl.FORCE_NETWORK, KartablStatus.WAITING_OR_CREATED);
			} catch (LoginRequiredException e) {
			}
			_eventHandler.onConfirmCompleted(kartabl);
		}
		
		@Override
		public void exchangedAvecFailure(ExchangeTaskAvecFailure exchangeTaskAvecError) {
			_isExchangeInProgress = false;
			_eventHandler.onConfirmException(kartablId, exchangeTaskAvecError.getError());
		}
	};
	
	ExchangeSubscriber commandExchange = new ExchangeSubscriber() {
		
		@Override
		public boolean isStillWillingToExchange() {
			return false;
		}
		
		@Override
		public void exchangedAvecSuccess(ExchangeTaskAvecSuccess exchangeTaskAvecSuccess) {
			KartablGeneralDto kartablGeneralDto = (KartablGeneralDto) exchangeTaskAvecSuccess.getRespond().getDataObject();
			// confirm later reads its pin, OTP, ticket and challenge fields from the object stored
			// here, so it needs this step or a restored JSON first.
			setConfirmationArgs(new TransactionConfirmationArgs(
					kartablGeneralDto.isOtpConstraint(),
					kartablGeneralDto.isSecondPasswordConstraint(),
					kartablGeneralDto.isTicketConstraint(),
					kartablGeneralDto.isOtpChallengeConstraint(),
					kartablGeneralDto.getOtpChallengeParam1(),
					kartablGeneralDto.getOtpChallengeParam2(),
					kartablGeneralDto.getOtpChallengeIdentifier(),
					false
			));
			// A reason is kept only when code and description are both present and non-empty;
			// otherwise any earlier reason stays.
			if (kartablGeneralDto.getReasonDto() != null &&
					kartablGeneralDto.getReasonDto().getCode() != null &&
					kartablGeneralDto.getReasonDto().getDescription() != null &&
					!kartablGeneralDto.getReasonDto().getCode().isEmpty() &&
					!kartablGeneralDto.getReasonDto().getDescription().isEmpty()
			) {
				reason = new ReasonModel(kartablGeneralDto.getReasonDto().getCode(), kartablGeneralDto.getReasonDto().getDescription());
			}
			_requestTag = String.valueOf(kartablGeneralDto.getRequestId());
			_isExchangeInProgress = false;
			_eventHandler.onCommandCompleted(KartablAction.this);
		}
		
		@Override
		public void exchangedAvecFailure(ExchangeTaskAvecFailure exchangeTaskAvecError) {
			_isExchangeInProgress = false;
			_eventHandler.onCommandException(kartablId, exchangeTaskAvecError.getError());
		}
	};
	private ReasonModel reason;

	public KartablAction(String kartablId, KartablActionType kartablActionType, KartablEventHandler eventHandler) {
		super();
		this.kartablId = kartablId;
		this.kartablActionType = kartablActionType;
		this._eventHandler = eventHandler;
	}

	/**
	 * Restores the state written by serialize. Keys are read in order, so a missing key stops
	 * reading there: fields before it stay set, later ones keep their defaults, and no exception
	 * reaches the caller.
	 */
	public KartablAction(JSONObject value, KartablEventHandler eventHandler) {

		this._eventHandler = eventHandler;

		try {
			this._requestTag =  value.get("requestTag").toString();
			this.kartablId =  value.get("kartablId").toString();
			this._note = value.get("note").toString();
			// serialize writes the text null when there are no confirmation args, so that string
			// maps back to null; otherwise the nested JSON string is parsed.
			this.setConfirmationArgs(value.get("ConfirmationArgs").toString().equals("null") ? null : new TransactionConfirmationArgs(new JSONObject(value.getString("ConfirmationArgs"))));
			this.setSyncOtpRequired(value.getBoolean("SyncOtpRequired"));
			this.setSyncOtpChallengeRequired(value.getBoolean("SyncOtpChallengeRequired"));
			this.setSecondOTP(value.get("SecondOTP").toString());
			String reasonCode = value.getString("reasonCode");
			String reasonDescription = value.getString("reasonDescription");
			// An empty code or description, which serialize writes when there is no reason, leaves
			// reason null.
			if (!Validator.isNullOrEmpty(reasonCode) && !Validator.isNullOrEmpty(reasonDescription)) {
				reason = new ReasonModel(reasonCode, reasonDescription);
			}
		}catch (JSONException ignored){
		}

	}


	public ReasonModel getReason() {
		return reason;
	}

	/**
	 * Produces the JSON that the JSONObject constructor reads back: confirmation args nested as a
	 * string, and empty strings in place of a null note or reason.
	 */
	public JSONObject serialize(){

		JSONObject result = new JSONObject();
		try	{
			result.put("requestTag",this._requestTag);
			result.put("kartablId",this.kartablId);
			result.put("note",this._note != null ? this._note : "");
			result.put("ConfirmationArgs",this.getConfirmationArgs() != null ? this.getConfirmationArgs().serialize().toString() : "null");
			result.put("SyncOtpRequired",this.isSyncOtpRequired());
			result.put("SyncOtpChallengeRequired",this.isSyncOtpChallengeRequired());
			result.put("SecondOTP",this.getSecondOTP());
			result.put("reasonCode", reason != null ? reason.getCode() : "");
			result.put("reasonDescription", reason != null ? reason.getDescription() : "");
		}catch (JSONException jsonEx){

		}
		return result;
	}
	/**
	 * The flag is set before the async run, so a second call made meanwhile returns early;
	 * synchronized makes two concurrent calls on this object check and set it in turn.
	 */
	public synchronized void execute() throws LoginRequiredException{
		if(_isExchangeInProgress == true)
			return;
		ExchangeTask et = new ExchangeTask(commandExchange, RequestFactory.kartablActionRequest(kartablId, kartablActionType));
		_isExchangeInProgress = true;
		Session.getCurrent().runExchangeTaskAsync(et);
		_eventHandler.onCommandStarted();
	}

	public synchronized void confirm() throws LoginRequiredException{
		if(_isExchangeInProgress == true)
			return;

		// Requires confirmation args, so execute must have succeeded or the object must have been
		// restored with them.
		ExchangeTask et = new ExchangeTask(confirmExchange, RequestFactory.approveKartablActionRequest(_requestTag, 
				getConfirmationArgs().getPin(), 
				getConfirmationArgs().getOtp(),
				getConfirmationArgs().getTicket(),
				getConfirmationArgs().getOtpChallengeValue(),
				getConfirmationArgs().getOtpChallengeIdentifier(),
				getSecondOTP(),
				getNote()));
		_isExchangeInProgress = true;
		Session.getCurrent().runExchangeTaskAsync(et);
		_eventHandler.onConfirmStarted();
	}

	public boolean isSyncOtpChallengeRequired() {
		return syncOtpChallengeRequired;
	}

	public void setSyncOtpChallengeRequired(boolean syncOtpChallengeRequired) {
		this.syncOtpChallengeRequired = syncOtpChallengeRequired;
	}
}
