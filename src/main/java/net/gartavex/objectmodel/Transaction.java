/*
 * Models one money transfer from a source account to a target and drives it through a two-step
 * server exchange. execute asks getTask for a request that fits the transaction type and runs it
 * asynchronously. One of the ExchangeSubscriber fields then receives the answer, stores the
 * request tag, the confirmation arguments and any commission or IBAN data, and reports to the
 * TransactionEventHandler. confirm sends that request tag and those arguments back, and the
 * confirm subscribers record the referral number and the commit time. The _isExchangeInProgress
 * flag is set before each asynchronous run and cleared in every callback, so both calls return
 * without effect while an exchange is pending. An instance can also be rebuilt from, and written
 * to, a database row (Cursor, getContentValues) or a JSONObject (the JSON constructor and
 * serialize).
 */
package net.gartavex.objectmodel;

import android.database.Cursor;

import com.ixnolin.ebank.mobilebanking.api.dto.CardTransactionDto;
import com.ixnolin.ebank.mobilebanking.api.dto.DepositTransferDto;
import com.ixnolin.ebank.mobilebanking.api.dto.IbanTransferDto;
import com.ixnolin.ebank.mobilebanking.api.dto.ServiceConstraintDto;
import com.ixnolin.ebank.mobilebanking.api.utilites.ParameterUtil;

import java.math.BigDecimal;

import net.gartavex.TosandroidSharedPref;
import net.gartavex.Validator;
import net.gartavex.data.DataContext;
import net.gartavex.exchange.ExchangeSubscriber;
import net.gartavex.exchange.ExchangeTask;
import net.gartavex.exchange.ExchangeTaskAvecFailure;
import net.gartavex.exchange.ExchangeTaskAvecSuccess;
import net.gartavex.exchange.LoginRequiredException;
import net.gartavex.exchange.RequestFactory;
import net.gartavex.exchange.Session;
import net.gartavex.exchange.core.Request;
import net.gartavex.exchange.interop.TextAdaptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are written through the Entity persistence methods below, and lists sort instances by
 * _committedAt through getSortableDate.
 */
public final class Transaction extends net.gartavex.data.Entity implements net.gartavex.data.SortableByDate {
    private TransactionType _type;
    /**
     * Only PaymentLoan rows fill this text field, and they fill it instead of a source account.
     */
    private java.lang.String _sourceTag = Validator.getNullValue(String.class);
    private FinancialAccount _source;
    /**
     * Only PaymentBill rows fill this text field, and they fill it instead of a target account.
     */
    private java.lang.String _targetTag = Validator.getNullValue(String.class);
    private Amount _amount = new Amount();
    private java.util.Date _committedAt = Validator.getNullValue(java.util.Date.class);
    /**
     * Built from the command-phase answer, or restored from JSON. confirm reads the pin, OTP,
     * ticket and challenge values from it, so deposit and ACH confirmations need it to be set
     * first.
     */
    private TransactionConfirmationArgs _confirmationArgs;
    /**
     * These two flags decide whether getSecondOTP returns the stored _secondOTP or the empty
     * parameter.
     */
    private boolean _syncOtpRequired;
    private boolean syncOtpChallengeRequired;
    private java.lang.String _secondOTP;
    private net.gartavex.objectmodel.IbanInfo _ibanInfo;
    private net.gartavex.objectmodel.CommissionResultInfo commissionResultInfo;
    private java.lang.String note = Validator.getNullValue(String.class);
    /**
     * Used only by TransferRTG and TransferACH. It is set only when both its code and its
     * description are non-empty.
     */
    private net.gartavex.objectmodel.ReasonModel reason;

    public java.lang.String getNote(){ return note;}

    /**
     * A null argument is ignored, so the note keeps its earlier value.
     */
    public void setNote(java.lang.String note) {
        if (note != null)
            this.note = note;
    }

    public CommissionResultInfo getCommissionResultInfo() {
        return commissionResultInfo;
    }

    public void setCommissionResultInfo(CommissionResultInfo commissionResultInfo) {
        this.commissionResultInfo = commissionResultInfo;
    }

    public TransactionType getType() {
        return _type;
    }

    public java.lang.String getSourceTag() {
        return _sourceTag;
    }

    public void setSourceTag(java.lang.String value) {
        _sourceTag = value;
    }

    public void setSource(FinancialAccount value) {
        _source = value;
    }

    public FinancialAccount getSource() {
        return _source;
    }

    public java.lang.String getTargetTag() {
        return _targetTag;
    }

    public FinancialAccount getTarget() {
        return _target;
    }

    public void setTarget(FinancialAccount value) {
        _target = value;
    }

    public void setTargetTag(java.lang.String value) {
        _targetTag = value;
    }

    /**
     * For TransferCCT this is a Card, and for the deposit transfers a Deposit. getTask casts it to
     * match, so the object type must agree with _type.
     */
    private FinancialAccount _target;
        public Amount getAmount() {
        return _amount;
    }
        public void setAmount(Amount value) {
        _amount = value;
    }

        private java.lang.String _payId;

    public java.lang.String getPayId() {
        return _payId;
    }

    public void setPayId(java.lang.String _payId) {
        this._payId = _payId;
    }
        public java.util.Date getCommittedAt() {
        return _committedAt;
    }

        public void setCommittedAt(java.util.Date value) {
        _committedAt = value;
    }

        private java.lang.String _referralNumber = Validator.getNullValue(String.class);
        public java.lang.String getReferralNumber() {
        return _referralNumber;
    }
        public void setReferralNumber(java.lang.String value) {
        _referralNumber = value;
    }

        public java.lang.String getDescription() {
        return _description;
    }
        public void setDescription(java.lang.String value) {
        _description = value;
    }

        /**
         * Holds the request id from a successful command answer. confirm sends it to name the
         * pending transfer on the server.
         */
        private java.lang.String _requestTag;
        private java.lang.String _description = Validator.getNullValue(String.class);



        /**
         * Guards execute and confirm against starting a second exchange. Every success and failure
         * callback clears it.
         */
        private boolean _isExchangeInProgress;
    private TransactionEventHandler _eventHandler;

    /**
     * Leaves every field at its declared default. No type and no event handler are set.
     */
    Transaction() {
    }

    public Transaction(TransactionType transactionType){
        _type = transactionType;
        // Stamps the creation time. The constructor that takes a handler does not stamp it, so
        // there _committedAt keeps its default until a confirmation succeeds.
        _committedAt = java.util.Calendar.getInstance().getTime();
    }

    /**
     * The exchange callbacks call _eventHandler with no null check, so only instances built with a
     * handler can be executed or confirmed.
     */
    public Transaction(TransactionType type, TransactionEventHandler eventHandler) {
        _type = type;
        _eventHandler = eventHandler;
    }
    /**
     * Reads the keys that serialize writes. Accounts are looked up by number in the current
     * repositories, and an unknown number becomes a new Client-owned Card or Deposit. A missing
     * key throws a JSONException, which is caught: fields read before it are kept and the later
     * fields stay at their defaults.
     */
    public Transaction(JSONObject in, TransactionEventHandler eventHandler){

        CardRepository cs = CardRepository.getCurrent();
        DepositRepository ds = DepositRepository.getCurrent();

        _eventHandler = eventHandler;


        try {
            String sourcenumber = in.get("SourceNumber").toString();
            String targetnumber = in.get("TargetNumber").toString();
            _type = TransactionType.valueOf(in.get("TransactionType").toString());
            switch (_type){
                case TransferCCT:
                    _source = (cs.get(sourcenumber)==null?Card.New(sourcenumber, Ownership.Client):cs.get(sourcenumber));
                    // An unknown target card gets an empty tag and the Shetabic card type.
                    // TargetName below overwrites the tag.
                    _target = (cs.get(targetnumber)==null?Card.New(targetnumber, "" ,CardType.Shetabic, Ownership.Client):cs.get(targetnumber));
                    break;
                case TransferCDT:
                case TransferCIT:
                    _source = (cs.get(sourcenumber)==null?Card.New(sourcenumber, Ownership.Client):cs.get(sourcenumber));
                    _target = (ds.get(targetnumber)==null?Deposit.New(targetnumber, "",  Ownership.Client):ds.get(targetnumber));
                    break;
                case TransferRTG:
                case TransferACH:

                    // With no break, RTG and ACH go on into the deposit case after reading the
                    // reason, so they also get deposit accounts and a note. getString throws if
                    // either reason key is missing, and parsing stops there.
                    String reasonCode = in.getString("reasonCode");
                    String reasonDescription = in.getString("reasonDescription");
                    if(! Validator.isNullOrEmpty(reasonCode) && ! Validator.isNullOrEmpty(reasonDescription))
                        reason = new ReasonModel(reasonCode, reasonDescription);

                case PaymentLoanToOthers:
                case TransferNFT:
                case TransferSOT:
                    _source = (ds.get(sourcenumber)==null?Deposit.New(sourcenumber, Ownership.Client):ds.get(sourcenumber));
                    _target = (ds.get(targetnumber)==null?Deposit.New(targetnumber, "", Ownership.Client):ds.get(targetnumber));
                    note = in.getString("Note");
                    break;
                default:
                    _source = null;
                    _target = null;
            }
            // The saved display name replaces whatever tag the resolved target account had.
            _target.setTag(in.get("TargetName").toString());
            // Amount goes through toString and is parsed again, so a nested object and its string
            // form are both accepted.
            _amount = new Amount(new JSONObject(in.get("Amount").toString()));
            _payId = in.get("PayId").toString();
            _requestTag = in.get("RequestTag").toString();
            // serialize stores ConfirmationArgs as a string, which is why it is parsed here as a
            // new JSONObject.
            _confirmationArgs = new TransactionConfirmationArgs(new JSONObject(in.getString("ConfirmationArgs")));
            _description = in.get("Description").toString();
            setSyncOtpRequired(in.getBoolean("SyncOtpRequired"));
            setSyncOtpChallengeRequired(in.getBoolean("SyncOtpChallengeRequired"));
            setSecondOTP(in.get("SecondOTP").toString());
            // The hasIban flag says whether an ibanInfo key was written. It is read with
            // getBoolean, so the key must be present.
            if (in.getBoolean("hasIban"))
                _ibanInfo = new IbanInfo(new JSONObject(in.getString("ibanInfo")));
        } catch (JSONException e) {
        }

    }
    /**
     * Rebuilds a transaction from a row written with getContentValues. Accounts are resolved by
     * their stored integer ids through the current repositories, so those repositories must
     * already be loaded.
     */
    public Transaction(Cursor reader){
        super(reader);
        _type = TransactionType.valueOf(reader.getString(reader.getColumnIndex("type")));
        java.lang.String reasonCode;
        java.lang.String reasonDescription;

        switch (_type){
            case TransferCCT:
                _source = CardRepository.getCurrent().get(reader.getInt(reader.getColumnIndex("sourceid")));
                _target = CardRepository.getCurrent().get(reader.getInt(reader.getColumnIndex("targetid")));
                break;
            case TransferCDT:
            case TransferCIT:
                _source = CardRepository.getCurrent().get(reader.getInt(reader.getColumnIndex("sourceid")));
                _target = DepositRepository.getCurrent().get(reader.getInt(reader.getColumnIndex("targetid")));
                break;
            case TransferRTG:
            case TransferACH:
                // As in the JSON constructor, RTG and ACH read the reason and then go on into the
                // deposit case for the accounts and the note. A row holding an empty reason code
                // or description gives a null reason.
                reasonCode = reader.getString(reader.getColumnIndex("reasonCode"));
                reasonDescription = reader.getString(reader.getColumnIndex("reasonDescription"));
                if(! Validator.isNullOrEmpty(reasonCode) && ! Validator.isNullOrEmpty(reasonDescription))
                    reason = new ReasonModel(reasonCode, reasonDescription);

            case PaymentLoanToOthers:
            case TransferNFT:
            case TransferSOT:
                _source = DepositRepository.getCurrent().get(reader.getInt(reader.getColumnIndex("sourceid")));
                _target = DepositRepository.getCurrent().get(reader.getInt(reader.getColumnIndex("targetid")));
                note = reader.getString(reader.getColumnIndex("note"));
                break;
            // A bill payment has only a card source. Its target is just the stored text tag.
            case PaymentBill:
                _source = CardRepository.getCurrent().get(reader.getInt(reader.getColumnIndex("sourceid")));
                _targetTag = reader.getString(reader.getColumnIndex("targettag"));
                break;
            case PaymentShop:
                _source = CardRepository.getCurrent().get(reader.getInt(reader.getColumnIndex("sourceid")));
                break;
            // A loan payment keeps only a source text and no account objects.
            case PaymentLoan:
                _sourceTag = reader.getString(reader.getColumnIndex("sourcetag"));
                break;
            default:
                _source = null;
                _target = null;
        }
        // The amount is stored as decimal text and read back through BigDecimal, so no precision
        // is lost. For example "1500.50" with a currency id gives that exact value in that
        // currency.
        _amount = new Amount(new BigDecimal(reader.getString(reader.getColumnIndex("amount"))),
                reader.getInt(reader.getColumnIndex("currencyid")));
        // committedat holds the text form of Date.getTime(), the milliseconds since the epoch,
        // which is parsed back into a Date here.
        _committedAt = new java.util.Date(Long.parseLong(reader.getString(reader.getColumnIndex("committedat"))));
        _referralNumber = reader.getString(reader.getColumnIndex("referralnumber"));
        _description = reader.getString(reader.getColumnIndex("description"));
    }

    /**
     * Returns the stored OTP only when at least one OTP flag is set and the value is non-empty.
     * For example, with both flags false a stored value is ignored and the empty parameter is
     * returned, and serialize writes that same value.
     */
    public java.lang.String getSecondOTP() {
        if ((isSyncOtpRequired() || isSyncOtpChallengeRequired()) && _secondOTP!=null && _secondOTP.length()>0)
            return _secondOTP;
        return ParameterUtil.getEmptyStringParameter();
    }

    public void setSecondOTP(java.lang.String secondOTP) {
        _secondOTP = secondOTP;
    }

    public boolean isSyncOtpRequired() {
        return _syncOtpRequired;
    }

    public void setSyncOtpRequired(boolean syncOtpRequired) {
        _syncOtpRequired = syncOtpRequired;
    }

    public boolean isSyncOtpChallengeRequired() {
        return syncOtpChallengeRequired;
    }

    public void setSyncOtpChallengeRequired(boolean syncOtpChallengeRequired) {
        this.syncOtpChallengeRequired = syncOtpChallengeRequired;
    }

    public IbanInfo getIbanInfo() {
        return _ibanInfo;
    }

    public void setIbanInfo(IbanInfo ibanInfo) {
        _ibanInfo = ibanInfo;
    }

    /**
     * getTask hands this subscriber to RTG, ACH, PaymentLoanToOthers, NFT and SOT commands. NFT
     * and SOT answers are read as DepositTransferDto and the others as IbanTransferDto.
     */
    ExchangeSubscriber dposCommandExchange = new ExchangeSubscriber() {
        @Override
        public void exchangedAvecSuccess(ExchangeTaskAvecSuccess exchangeTask) {
            ServiceConstraintDto answer;
            if (_type == TransactionType.TransferNFT || _type == TransactionType.TransferSOT) {
                answer = (DepositTransferDto) exchangeTask.getRespond().getDataObject();
                _target.setTag(TextAdaptor.unShape(((DepositTransferDto)answer).getDestinationDepositOwner()));
                _requestTag = String.valueOf(((DepositTransferDto)answer).getRequestId());
                // A CommissionResultInfo is created whenever the answer has commission data. Its
                // amount is set only when the currency is non-empty and the amount is non-zero, so
                // a commission of 0 leaves an info object with no amount.
                if (((DepositTransferDto) answer).getCommissionResultInfo() != null) {
                    commissionResultInfo = new CommissionResultInfo();
                    java.lang.String commissionCurrency = ((DepositTransferDto) answer).getCommissionResultInfo().getCommissionCurrency();
                    double commissionAmount = ((DepositTransferDto) answer).getCommissionResultInfo().getCommissionAmount();
                    if (commissionCurrency != null && commissionCurrency.length() > 0 && commissionAmount != 0) {
                        commissionResultInfo.setCommissionAmount(new Amount(BigDecimal.valueOf(commissionAmount), commissionCurrency));
                    }
                }
            } else {
                answer = (IbanTransferDto) exchangeTask.getRespond().getDataObject();
                _requestTag = String.valueOf(((IbanTransferDto)answer).getRequestId());
                // Keeps the amount the user entered but takes the currency from the server answer.
                _amount = new Amount(_amount.getValue(), ((IbanTransferDto)answer).getCurrency());
                if (((IbanTransferDto) answer).getIbanInfoDto() != null)
                    _ibanInfo = new IbanInfo(((IbanTransferDto) answer).getIbanInfoDto());
            }
            // Both DTO types are ServiceConstraintDto, so the confirmation arguments are built the
            // same way for either branch.
            _confirmationArgs = new TransactionConfirmationArgs(answer);
            // The flag is cleared before the handler runs, so a handler that calls confirm
            // straight away is not turned back by the in-progress check.
            _isExchangeInProgress = false;
            _eventHandler.onCommandCompleted(Transaction.this);
        }

        @Override
        public void exchangedAvecFailure(ExchangeTaskAvecFailure exchangeTask) {
            _isExchangeInProgress = false;
            _eventHandler.onCommandException(Transaction.this, exchangeTask.getError());
        }

        @Override
        public boolean isStillWillingToExchange() {
            return false;
        }
    };
    /**
     * Used for the TransferCCT, TransferCDT and TransferCIT commands. Unlike the deposit
     * subscriber, it also takes both the value and the currency from the answer and saves the row
     * afterwards.
     */
    ExchangeSubscriber cardCommandExchange = new ExchangeSubscriber() {
        @Override
        public void exchangedAvecSuccess(ExchangeTaskAvecSuccess exchangeTask) {
            CardTransactionDto answer = (CardTransactionDto) exchangeTask.getRespond().getDataObject();
            _target.setTag(TextAdaptor.unShape(answer.getOwner()));
            _requestTag = String.valueOf(answer.getRequestId());
            _confirmationArgs = new TransactionConfirmationArgs(answer);
            // The card response replaces both value and currency of the amount.
            _amount = new Amount(answer.getAmount(), answer.getCurrency());
            _isExchangeInProgress = false;
            _eventHandler.onCommandCompleted(Transaction.this);
            // Runs after the handler has been told, so the row stores the owner tag and the amount
            // from the answer.
            saveChanges();
        }

        @Override
        public void exchangedAvecFailure(ExchangeTaskAvecFailure exchangeTask) {
            _isExchangeInProgress = false;
            _eventHandler.onCommandException(Transaction.this, exchangeTask.getError());
        }

        @Override
        public boolean isStillWillingToExchange() {
            return false;
        }
    };

    /**
     * Handles confirmations for all deposit-side and ACH types. It sets the shared-preference
     * transaction flags for the deposit list and the receipts before reading the answer.
     */
    ExchangeSubscriber dposConfirmExchange = new ExchangeSubscriber() {
        @Override
        public void exchangedAvecSuccess(ExchangeTaskAvecSuccess exchangeTask) {
            TosandroidSharedPref.getInstance().setTransactionFlagForDepositList(true);
            TosandroidSharedPref.getInstance().setTransactionFlagForReciepts(true);
            ServiceConstraintDto answer;

            if (_type == TransactionType.TransferNFT || _type == TransactionType.TransferSOT) {
                answer = (DepositTransferDto) exchangeTask.getRespond().getDataObject();
                _referralNumber = ((DepositTransferDto)answer).getReferralNumber();
                if (((DepositTransferDto) answer).getCommissionResultInfo() != null) {
                    commissionResultInfo = new CommissionResultInfo();
                    java.lang.String commissionDepositNumber = ((DepositTransferDto) answer).getCommissionResultInfo().getCommissionDepositNumber();
                    java.lang.String commissionCurrency = ((DepositTransferDto) answer).getCommissionResultInfo().getCommissionCurrency();
                    double commissionAmount = ((DepositTransferDto) answer).getCommissionResultInfo().getCommissionAmount();
                    // The commission deposit number is recorded whenever it is present, even when
                    // the amount check below leaves no commission amount.
                    if (commissionDepositNumber != null)
                    commissionResultInfo.setCommissionDepositNumber(commissionDepositNumber);
                    if (commissionCurrency != null && commissionCurrency.length() > 0 && commissionAmount != 0) {
                        commissionResultInfo.setCommissionAmount(new Amount(BigDecimal.valueOf(commissionAmount), commissionCurrency));
                    }
                }
            } else{
                answer = (IbanTransferDto) exchangeTask.getRespond().getDataObject();
                // IBAN-based transfers take their referral number from the answer's reference id,
                // and NFT and SOT take it from the referral number field.
                _referralNumber =( (IbanTransferDto)answer).getReferenceId();
                if (((IbanTransferDto) answer).getIbanInfoDto() != null)
                    _ibanInfo = new IbanInfo(((IbanTransferDto) answer).getIbanInfoDto());
            }
            // On success the commit time becomes the device time, overwriting any earlier stamp.
            _committedAt = java.util.Calendar.getInstance().getTime();
            _isExchangeInProgress = false;
            _eventHandler.onConfirmCompleted(Transaction.this);
        }

        @Override
        public void exchangedAvecFailure(ExchangeTaskAvecFailure exchangeTask) {
            _isExchangeInProgress = false;
            _eventHandler.onConfirmException(Transaction.this, exchangeTask.getError());
        }

        @Override
        public boolean isStillWillingToExchange() {
            return false;
        }
    };

    /**
     * Confirms card transfers. The numeric reference number is turned into text for
     * _referralNumber. This subscriber does not call saveChanges.
     */
    ExchangeSubscriber cardConfirmExchange = new ExchangeSubscriber() {
        @Override
        public void exchangedAvecSuccess(ExchangeTaskAvecSuccess exchangeTask) {
            TosandroidSharedPref.getInstance().setTransactionFlagForDepositList(true);
            TosandroidSharedPref.getInstance().setTransactionFlagForReciepts(true);
            CardTransactionDto answer = (CardTransactionDto) exchangeTask.getRespond().getDataObject();
            _referralNumber = String.valueOf(answer.getReferenceNumber());
            _committedAt = java.util.Calendar.getInstance().getTime();
            _isExchangeInProgress = false;
            _eventHandler.onConfirmCompleted(Transaction.this);
        }

        @Override
        public void exchangedAvecFailure(ExchangeTaskAvecFailure exchangeTask) {
            _isExchangeInProgress = false;
            _eventHandler.onConfirmException(Transaction.this, exchangeTask.getError());
        }

        @Override
        public boolean isStillWillingToExchange() {
            return false;
        }
    };

    /**
     * Updates this row through the DataContext. The changed flag is cleared only when there were
     * changes and the update succeeded. The repository is then notified with this object on
     * success and with null on failure.
     */
    @Override
    public void saveChanges() {
        boolean succeeded = DataContext.getCurrent().update(null, TransactionRepository.getCurrent().getTableName(), this);
        if (hasChanged()&&succeeded)
            clearChanged();
        TransactionRepository.getCurrent().itemChanged(succeeded ? this : null, true);
    }
    @Override
    public void saveChanges(boolean notifyEntityObservers, boolean notifyRepositoryObservers) {}
    @Override
    public java.lang.String toString(){
        return _type.toString();
    }
    /**
     * Holds the same keys as getColumnNames apart from _id. A missing source or target account is
     * stored as id 0, and a missing reason as empty strings, which the Cursor constructor reads
     * back as no reason. description and note pass through String.valueOf, so a null is stored as
     * the text "null".
     */
    @Override
    public android.content.ContentValues getContentValues() {

        android.content.ContentValues res = new android.content.ContentValues();

        res.put("sourceid", _source==null?0:_source.getId());
        res.put("sourcetag", _sourceTag);

        res.put("targetid", (_target==null)?0:_target.getId());
        res.put("targettag", _targetTag);

        res.put("type", _type.toString());
        res.put("amount", String.valueOf(_amount.getValue()));
        res.put("committedat", String.valueOf(_committedAt.getTime()));
        res.put("referralnumber", _referralNumber);
        res.put("description", String.valueOf(_description));
        res.put("currencyid", _amount.getCurrency().getId());
        res.put("note", String.valueOf(note));
        res.put("reasonCode", (reason!=null)?reason.getCode():"");
        res.put("reasonDescription", (reason!=null)?reason.getDescription():"");

        return res;
    }
    /**
     * Lists _id followed by the thirteen keys that getContentValues writes.
     */
    @Override
    public java.lang.String[] getColumnNames() {
        return  new java.lang.String[]{"_id", "sourceid", "sourcetag"
                ,"targetid", "targettag"
                ,"type", "amount", "committedat", "referralnumber", "description"
                ,"currencyid", "note"
                ,"reasonCode", "reasonDescription"};
    }
    @Override
    public java.util.Date getSortableDate() {
        return _committedAt;
    }
    public net.gartavex.objectmodel.TransactionConfirmationArgs getConfirmationArgs() {
        return _confirmationArgs;
    }

    public ReasonModel getReason() {
        return reason;
    }

    public void setReason(ReasonModel reason) {
        this.reason = reason;
    }

    /**
     * synchronized makes the in-progress check and the setting of the flag atomic across threads.
     * A call made while an exchange is pending is dropped and nothing is reported.
     */
    public synchronized void execute(JSONObject in) throws LoginRequiredException {
		if(_isExchangeInProgress)
            return;

        ExchangeTask et = getTask(in);
        // Input that lacks a value the type needs gives no task; that command fails at once.
        if (et == null) {
            _eventHandler.onCommandException(this, new JSONException("Missing input for " + _type));
            return;
        }
        // Set before the task is scheduled, so a later execute or confirm returns early until a
        // callback clears it.
        _isExchangeInProgress = true;
        Session.getCurrent().runExchangeTaskAsync(et);
        _eventHandler.onCommandStarted();
    }

    /**
     * Picks the request and the subscriber for _type: card types use cardCommandExchange and the
     * others use dposCommandExchange. Returns null when a required key is missing from the input,
     * and throws UnsupportedOperationException for the payment types, which cannot be executed.
     */
    private ExchangeTask getTask(JSONObject in) throws LoginRequiredException {
        ExchangeTask task;
        switch (_type) {
            case TransferCCT:
                // The casts need _source and _target to be Card objects for this type, and the
                // same holds for the Card and Deposit casts below.
                Request cctRequest = RequestFactory.getCardToCardTransferRequest((Card)_source,(Card)_target, _amount.getValue(), _payId);
                task = new ExchangeTask(cardCommandExchange, cctRequest);
                break;
            case TransferCDT:
                Request cdtRequest = RequestFactory.getCardToDepositTransferRequest((Card)_source,(Deposit)_target, _amount.getValue(), _payId);
                task = new ExchangeTask(cardCommandExchange, cdtRequest);
                break;
            case TransferCIT:
                try {
                    // A card-to-IBAN transfer takes its destination from the "IBAN" input rather
                    // than from _target.
                    java.lang.String IBAN = in.getString("IBAN");
                    Request citRequest = RequestFactory.getCardToIbanTransferRequest((Card)_source, IBAN, _amount.getValue(), _payId);
                    task = new ExchangeTask(cardCommandExchange, citRequest);
                    break;
                } catch (JSONException e) {
                    task = null;
                    break;
                }
            case TransferRTG:
                try {
                    java.lang.String nameFrst = in.getString("NameFrst");
                    java.lang.String nameLast = in.getString("NameLast");
                    java.lang.String IBAN = in.getString("IBAN");
                    // The target tag becomes the first and last names joined by a space, for
                    // example "A" and "B" give "A B".
                    _target.setTag(nameFrst+" "+nameLast);
                    java.lang.String reasonCode = in.getString("reasonCode");
                    java.lang.String reasonDescription = in.getString("reasonDescription");
                    ReasonModel customerReason = null;
                    // A reason is stored and sent only when both its code and its description are
                    // non-empty. Otherwise null is sent and any earlier reason stays on the
                    // transaction.
                    if (!Validator.isNullOrEmpty(reasonCode) && !Validator.isNullOrEmpty(reasonDescription)) {
                        customerReason = new ReasonModel(reasonCode, reasonDescription);
                        setReason(customerReason);
                    }

                    Request rtgRequest = RequestFactory.getSatnaTransferRequest((Deposit)_source, nameFrst, nameLast, IBAN, _amount.getValue(), _payId, customerReason);
                    task = new ExchangeTask(dposCommandExchange, rtgRequest);
                    break;
                } catch (JSONException e) {
                    task = null;
                    break;
                }
            case TransferACH:
                try {
                    // Name is optional and defaults to "". IBAN, reasonCode and reasonDescription
                    // must be present, or the method returns null.
                    java.lang.String name = in.has("Name")?in.getString("Name"):"";
                    java.lang.String IBAN = in.getString("IBAN");
                    // This tag is what the ACH confirmation sends later as the recipient name.
                    _target.setTag(name);
                    java.lang.String reasonCode = in.getString("reasonCode");
                    java.lang.String reasonDescription = in.getString("reasonDescription");
                    ReasonModel customerReason = null;
                    if (!Validator.isNullOrEmpty(reasonCode) && !Validator.isNullOrEmpty(reasonDescription)) {
                        customerReason = new ReasonModel(reasonCode, reasonDescription);
                        setReason(customerReason);
                    }
                    Request achRequest = RequestFactory.getPayaJsonTransferRequest((Deposit)_source, name, IBAN, _amount.getValue(), _payId, customerReason);
                    task = new ExchangeTask(dposCommandExchange, achRequest);
                    break;
                } catch (JSONException e) {
                    task = null;
                    break;
                }
            case PaymentLoanToOthers:
                try {
                    java.lang.String name = in.has("Name")?in.getString("Name"):"";
                    java.lang.String IBAN = in.getString("IBAN");
                    _target.setTag(name);
                    // Like ACH but with no reason fields, and built through a different factory
                    // method.
                    Request plRequest = RequestFactory.getPayaTransferRequest((Deposit)_source, name, IBAN, _amount.getValue(), _payId);
                    task = new ExchangeTask(dposCommandExchange, plRequest);
                    break;
                } catch (JSONException e) {
                    task = null;
                    break;
                }
            case TransferNFT:
                // An NFT transfer needs no input. It uses the account numbers and the current
                // note.
                Request nftRequest = RequestFactory.getDepositTransferRequest(_source.getNumber(), _target.getNumber(), _amount.getValue(), _payId, note);
                task = new ExchangeTask(dposCommandExchange, nftRequest);
                break;

            case TransferSOT:
                try {
                    // All four standing-order values are read as strings and passed on unchanged.
                    // A missing one makes the method return null.
                    java.lang.String termSize = in.getString("TermSize");
                    java.lang.String termType = in.getString("TermType");
                    java.lang.String startsAt = in.getString("StartsAt");
                    java.lang.String count = in.getString("Count");
                    Request sotRequest = RequestFactory.getStandingOrderTransferRequest((Deposit)_source, (Deposit)_target, _amount.getValue(), termSize, count, startsAt, termType, _payId, note);
                    task = new ExchangeTask(dposCommandExchange, sotRequest);
                    break;
                } catch (JSONException e) {
                    task = null;
                    break;
                }
            default:
                throw new UnsupportedOperationException();
        }
        return task;
	}

    /**
     * Must follow a successful execute, or the JSON constructor, because it sends _requestTag and
     * reads _confirmationArgs from the command phase. It ignores calls while an exchange is
     * pending, in the same way as execute.
     */
    public synchronized void confirm() throws LoginRequiredException {
        if (_isExchangeInProgress)
            return;

        ExchangeTask et;
        switch (_type){
            case TransferCCT:
            case TransferCDT:
            case TransferCIT:
                // Card confirmations send only the request tag. The card subscriber supplies the
                // result.
                et = new ExchangeTask(cardConfirmExchange, RequestFactory.getTransferOnCardConfirmationRequest(_requestTag));
                break;
            case TransferRTG:
            case TransferNFT:
            case TransferSOT:
                // RTG, NFT and SOT send the stored confirmation arguments. getSecondOTP sends the
                // second OTP only when an OTP flag is set.
                Request dposRequest = RequestFactory.getTransferOnDepositConfirmationRequest(_requestTag,
                        _confirmationArgs.getPin(),
                        _confirmationArgs.getOtp(),
                        _confirmationArgs.getTicket(),
                        _confirmationArgs.getOtpChallengeValue(),
                        _confirmationArgs.getOtpChallengeIdentifier(),
                        getSecondOTP());
                et = new ExchangeTask(dposConfirmExchange, dposRequest);
                break;
            case TransferACH:
            case PaymentLoanToOthers:
                // ACH and PaymentLoanToOthers also send the target tag, which getTask set from the
                // Name input or the JSON constructor restored from TargetName.
                Request achRequest = RequestFactory.getAchTransferConfirmationRequest(_requestTag, getTarget().getTag().toString(), _confirmationArgs.getPin()
                        , _confirmationArgs.getOtp(), _confirmationArgs.getTicket(), _confirmationArgs.getOtpChallengeValue(), _confirmationArgs.getOtpChallengeIdentifier(), getSecondOTP());
                et = new ExchangeTask(dposConfirmExchange, achRequest);
                break;
            case PaymentBill:
            case PaymentLoan:
            case PaymentShop:
            default:
                et = null;
                break;
        }
        _isExchangeInProgress = true;
        Session.getCurrent().runExchangeTaskAsync(et);
        _eventHandler.onConfirmStarted();
    }

    /**
     * Writes the keys the JSON constructor reads, with ConfirmationArgs and ibanInfo nested as
     * strings. The extra "Type" key is not read back. A JSONException is caught, and the object
     * built up to that point is returned.
     */
    public JSONObject serialize() {
        JSONObject transactionJSON = new JSONObject();
        try {
            transactionJSON.put("TransactionType", _type.toString());
            transactionJSON.put("SourceNumber", _source.getNumber());
            transactionJSON.put("TargetNumber", _target.getNumber());
            // Writes "" when the target has no tag, so the JSON constructor always finds a
            // TargetName key.
            transactionJSON.put("TargetName", _target.getTag() != null ? _target.getTag().toString() : "");
            transactionJSON.put("Amount", _amount.serialize());
            transactionJSON.put("PayId", _payId != null ? _payId : "");
            transactionJSON.put("Type", _type);
            transactionJSON.put("RequestTag", _requestTag);
            transactionJSON.put("ConfirmationArgs", _confirmationArgs.serialize().toString());
            transactionJSON.put("Description", String.valueOf(_description));
            transactionJSON.put("SyncOtpRequired", isSyncOtpRequired());
            transactionJSON.put("SyncOtpChallengeRequired", isSyncOtpChallengeRequired());
            // Goes through the getter, so the value written is the empty parameter unless an OTP
            // flag is set.
            transactionJSON.put("SecondOTP", getSecondOTP());
            transactionJSON.put("Note", note);
            transactionJSON.put("reasonCode", (reason!=null)?reason.getCode():"");
            transactionJSON.put("reasonDescription", (reason!=null)?reason.getDescription():"");
            // hasIban is written in both cases because the JSON constructor reads it with
            // getBoolean, which throws when the key is missing.
            if (_ibanInfo != null) {
                transactionJSON.put("hasIban", true);
                transactionJSON.put("ibanInfo", _ibanInfo.serialize().toString());
            } else {
                transactionJSON.put("hasIban", false);
            }
        } catch (JSONException e) {
        }
        return transactionJSON;
    }
}
