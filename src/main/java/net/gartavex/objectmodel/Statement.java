/*
 * Base for persisted account statements: an amount change, the withdrawable balance, a commit time
 * and a server note, tied to a financial account. A row is read in through the Cursor constructor
 * and written out by getContentValues under the columns that getColumnNames lists. Amounts are
 * stored as decimal strings and the time as epoch milliseconds, and one currency id is shared by
 * both amounts. The setters, except setFinancialAccount, call setChanged only when the new value
 * differs from the current one.
 */
package net.gartavex.objectmodel;

import android.content.ContentValues;
import android.database.Cursor;

import java.math.BigDecimal;
import java.util.Date;

import net.gartavex.data.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Statement extends Entity{

	public Statement() {
		super();
		
	}

	/**
	 * Both amounts take their currency from the single currencyid column; only the account id is
	 * read, not the account itself.
	 */
	public Statement(Cursor cursor) {
		super(cursor);
		this.financialAccountId = cursor.getInt(cursor.getColumnIndex("financialaccountid"));
		this.changeAmount = new Amount(new BigDecimal(cursor.getString(cursor.getColumnIndex("changeamount"))),
				cursor.getInt(cursor.getColumnIndex("currencyid")));
		this.withdrawable = new Amount(new BigDecimal(cursor.getString(cursor.getColumnIndex("withdrawable"))),
				cursor.getInt(cursor.getColumnIndex("currencyid")));
		// committedat holds epoch milliseconds as text, so "1000" becomes a Date one second after
		// the epoch.
		this.committedAt = new Date(Long.parseLong(cursor.getString(cursor.getColumnIndex("committedat"))));
		this.serverNote = cursor.getString(cursor.getColumnIndex("servernote"));
		
	}

	private static final Logger logger = LoggerFactory.getLogger(Statement.class);
	
	private FinancialAccount financialAccount;
	private int financialAccountId;

	public int getFinancialAccountId() {
		return financialAccountId;
	}

	private Amount changeAmount = new Amount();
	private Amount withdrawable = new Amount();
	private Date committedAt;
	/**
	 * Starts empty rather than null because setServerNote calls equals on it.
	 */
	private String serverNote = "";
	
	public Statement(FinancialAccount financialAccount, Amount changeAmount,
			Amount withdrawable, Date committedAt) {
		super();
		this.financialAccount = financialAccount;
		this.changeAmount = changeAmount;
		this.withdrawable = withdrawable;
		this.committedAt = committedAt;
	}

	public FinancialAccount getFinancialAccount() {
		return financialAccount;
	}
	public Amount getChangeAmount() {
		return changeAmount;
	}
	public Amount getWithdrawable() {
		return withdrawable;
	}
	public Date getCommittedAt() {
		return committedAt;
	}
	public String getServerNote() {
		return serverNote;
	}

	public void setFinancialAccount(FinancialAccount value) {
		financialAccount = value;
	}

	/**
	 * Sets the change amount and marks the entity as changed when it differs.
	 */
	public void setChangeAmount(Amount value) {
		// A null current amount always counts as a change; otherwise Amount.equals decides.
		if(this.changeAmount == null || !this.changeAmount.equals(value))
		{
			changeAmount = value;
			setChanged();
		}
	}

	public void setWithdrawable(Amount value) {
		if(this.withdrawable == null || !this.withdrawable.equals(value))
		{        
			withdrawable = value;
			setChanged();
		}
	}

	
	/**
	 * Sets the commit time and marks the entity as changed when it differs.
	 */
	public void setCommittedAt(Date value) {
		// The first assignment always marks the entity changed; after that only a different
		// millisecond value does, so two Date objects for the same instant count as equal.
		if(this.committedAt == null)        
		{
			committedAt = value;
			setChanged();
		}
		else if(this.committedAt.getTime() != value.getTime())
		{        
			committedAt = value;
			setChanged();
		}
	}

	public void setServerNote(String value) {
		// The comparison uses String.equals, so a note with the same text is not a change.
		if(!this.serverNote.equals(value))
		{
			serverNote = value;
			setChanged();
		}
	}
	
	@Override
	public void saveChanges(){
		saveChanges(false, true);
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("type= '");
		result.append(getClass().getSimpleName());
		result.append("'\n");
		result.append("financial account id= '");
		result.append(financialAccount==null?"null":financialAccount.getNumber());
		result.append("'\n");
		result.append("amount= '");
		// The amount value is left out of the text, which shows only whether it is null.
		result.append(changeAmount==null?"null":"ENCODED");
		result.append("'\n");
		result.append("committed at= '");
		result.append(committedAt==null?"null":String.valueOf(committedAt.getTime()));
		
		result.append("'\n");
		return result.toString();
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		
		// A statement read from a cursor has only the account id until setFinancialAccount is
		// called, and that id is written then.
		values.put("financialaccountid", financialAccount==null?financialAccountId:financialAccount.getId());
		values.put("changeamount", String.valueOf(changeAmount.getValue()));
		values.put("withdrawable", String.valueOf(withdrawable.getValue()));
		values.put("committedat", String.valueOf(committedAt.getTime()));
		values.put("servernote", serverNote);
		// The currency comes from changeAmount alone; with no currency the column gets -1.
		values.put("currencyid", changeAmount.getCurrency()==null?-1:changeAmount.getCurrency().getId());
	
		return values;
	}
	
	@Override
	public String[] getColumnNames() {
		// _id leads the list, ahead of the columns that getContentValues fills.
		String[] columnNames = {"_id", "financialaccountid", "changeamount", "withdrawable", "committedat", "servernote", "currencyid"};
		return columnNames;
	}
	


}
