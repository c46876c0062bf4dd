/*
 * Shows a start screen with two buttons. One always opens the home-loan calculator; the other
 * opens the borrow calculator only once the in-app product borrow_loan is owned, and otherwise
 * starts buying it. Ownership is cached as a boolean in the default shared preferences and read
 * first, so the button and lock reflect it at once. Billing setup then runs asynchronously,
 * queries the inventory and writes the fresh answer back. Purchase results come back through
 * onActivityResult, and every listener stops early once onDestroy has disposed of and nulled the
 * helper.
 */
package com.garlavik.homeloancalculator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.talterel.billing.util.IabHelper;
import com.talterel.billing.util.IabResult;
import com.talterel.billing.util.Inventory;
import com.talterel.billing.util.Purchase;
import com.talterel.borrowloancalculator.BorrowCalculator;

public class Main extends Activity implements View.OnClickListener{
	
	    
    // In-app billing object
	IabHelper fHelper;

	// is the inventory query still pending after billing setup?
	boolean isBillingSetupPending = false;
    
	// does the user have an active subscription to the premium content?
	boolean isPremiumPlayer = false;
	
    // did the inventory query succeed?
	boolean isBillingInfoValid = false;
    
	// The purchase of the borrow calculator from the inventory
    Purchase purchase;
    
    // Code to identify the purchase 
    static final int RC_PURCHASE_REQUEST = 20000;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// The cached flag is applied before billing setup, which answers only later; both calls
		// follow setContentView because checkBorrow looks up views.
		getIsPremium();
		SetUpBillingProcess();
		
		findViewById(R.id.btn_home_loan).setOnClickListener(this);
		findViewById(R.id.btn_borrow_loan).setOnClickListener(this);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       
        // Forwarding is what lets the purchase flow started with RC_PURCHASE_REQUEST finish and
        // reach mPurchaseFinishedListener.
        if (fHelper != null)
        	fHelper.handleActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (fHelper!=null)
			fHelper.dispose();
		
		fHelper = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_home_loan)
		{
			Intent homeLoan = new Intent(this, com.garlavik.homeloancalculator.HomeLoan.class);
	        startActivity(homeLoan);
		}
		else if (v.getId()==R.id.btn_borrow_loan)
		{
			// A locked button starts a purchase rather than opening the calculator; after a
			// successful purchase the button is relabelled and must be tapped again.
			if (isPremiumPlayer)
			{
				Intent borrowLoan = new Intent(this, BorrowCalculator.class);
		        startActivity(borrowLoan);
				
			}
			else
			{
				StartBuyingProcess();
			}
		}
	}
	
	
	void SetUpBillingProcess()
	{
		String base64EncodedPublicKey = getString(R.string.app_public_key);
		// Create the helper, passing it our context and the public key to verify signatures with
		fHelper = new IabHelper(this, base64EncodedPublicKey);
		
		// start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		fHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
	        public void onIabSetupFinished(IabResult result) 
	        {
	            if (result.isSuccess()) 
	            {
	                log("purchase", "billing setup success");
	            	
	            	// Marks the inventory query as outstanding until mGotInventoryListener clears
	            	// it; if setup fails, no query runs and isPremiumPlayer keeps its cached
	            	// value.
	            	isBillingSetupPending = true;
	            	QueryBillingProducts();
	            }
	            else
	            {
	            	log("purchase", "billing setup failed");
	            	isBillingSetupPending = false;
	            }
	            
	            
	        }
		});
	}
	
	/**
	 * A failed purchase returns before the stored flag is touched. On success with the borrow_loan
	 * SKU the flag turns true, and the current flag is then stored and the button redrawn.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	
        	log("purchase", purchase);
       
        	if (fHelper == null) return;
       
        	if (result.isFailure()) {
        		log("purchase", "failed to purchase" + result.getMessage());
        		return;
        	}
        	if (purchase.getSku().equals("borrow_loan")) {
        		log("purchase", "purchase success" + result.getMessage());
        		isPremiumPlayer = true;
       
        	}
       
        	updateIsPremium(isPremiumPlayer);
        }
	};
	

	
    public void StartBuyingProcess()
    {
    	// Nothing happens once the helper is disposed; the product id here matches the one both
    	// listeners check.
    	if (fHelper!=null) 
    	{
    		fHelper.launchPurchaseFlow(this, "borrow_loan", "inapp", RC_PURCHASE_REQUEST, 
    				mPurchaseFinishedListener, "");
		}
    }
	
	
	private void QueryBillingProducts()
	{
		if (fHelper!=null) {
			fHelper.queryInventoryAsync(mGotInventoryListener);
		}
	}
    
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
        	try
            {
        	
        		// Cleared before anything else, so it ends false on every outcome, including the
        		// early returns and an exception caught below.
        		isBillingSetupPending = false;
        	
        		// have we been disposed of in the meantime? If so, quit.
        		if (fHelper == null || inventory == null) return;
       
        		setPurchase(inventory.getPurchase("borrow_loan"));
        		log("purchase", inventory);
        		// is it a failure?
        		if (result.isFailure()) 
        		{
        			isBillingInfoValid = false;
        			log("purchase", "inventory retreive failed");
        			return;
        		}
        	
			
        		log("purchase", "inventory retreive success");
        		isBillingInfoValid = true;
        		// does the user have the premium upgrade?
        		isPremiumPlayer = inventory.hasPurchase("borrow_loan");
        		updateIsPremium(isPremiumPlayer);
       
            }
        	catch (Exception e)
        	{
        		
        	}
        }
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new 
			IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				log("purchase", "purchase consume success" + result);
			} else {
				log("purchase", "purchase consume failed " + result);
			}
		}
	};
	
	
	void log(String tag ,Object msg)
	{
	}
	
	void updateIsPremium(boolean newValue)
	{
		// Stores the flag under SHARED_PREF_IS_BORROW_ALLOWED with a synchronous commit, then
		// redraws the button; checkBorrow reads the field isPremiumPlayer, not this argument.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor spe = sp.edit();
		spe.putBoolean("SHARED_PREF_IS_BORROW_ALLOWED", newValue);
		spe.commit();
		checkBorrow();
		
		log("purchase", "update isPremium" + newValue);
	}
	
	private void checkBorrow()
	{
		Button btn_borrow = (Button) findViewById(R.id.btn_borrow_loan);
		
		if (isPremiumPlayer)
    	{
    		findViewById(R.id.lock).setVisibility(View.GONE);
    		btn_borrow.setText("Start Calculator");
    	}
    	else
    	{
    		findViewById(R.id.lock).setVisibility(View.VISIBLE);
    		btn_borrow.setText("Unlock Calculator");
    	}
	}
	
	void getIsPremium()
	{
	
		// Defaults to false when nothing is stored, so a first launch starts locked until the
		// inventory query says otherwise.
		isPremiumPlayer = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("SHARED_PREF_IS_BORROW_ALLOWED", false);
		log("purchase", isPremiumPlayer);
		checkBorrow();
	}
	
	private void consume(Purchase item)
	{
		// Consumes asynchronously, and only when both helper and purchase exist; the outcome goes
		// to mConsumeFinishedListener.
		if (fHelper!=null && item!=null) 
		{
			fHelper.consumeAsync(item, mConsumeFinishedListener);
		}
		
	}
	
	void setPurchase(Purchase purchase)
	{
		this.purchase = purchase;
	}

}
