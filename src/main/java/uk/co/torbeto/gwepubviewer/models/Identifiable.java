/*
 * Base model holding a string id and purchase details: product identifier, price, and a purchase
 * state that starts as UNKNOWN. equals and hashCode use only the id and the exact runtime class,
 * so two objects of one class with the same id are equal whatever their other fields hold.
 */
package uk.co.torbeto.gwepubviewer.models;

public class Identifiable {

	public enum PurchasedState {
		UNKNOWN, NOT_PURCHASED, PURCHASED, NOT_YET_AVAILABLE
	}

	private String _id;
	protected String productIdentifier;
	protected String price;
	protected PurchasedState purchasedState = PurchasedState.UNKNOWN;
	
	
	public Identifiable() {
	}
	
	public Identifiable(String id) {
		_id = id;
	}

	public String getId() {
		return _id;
	}

	public String getProductIdentifier() {
		return productIdentifier;
	}

	public PurchasedState getPurchasedState() {
		return this.purchasedState;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPurchasedState(PurchasedState purchasedState) {
		this.purchasedState = purchasedState;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((_id == null) ? 0 : _id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison: a subclass instance never equals a base-class instance with the
		// same id.
		if (getClass() != obj.getClass())
			return false;
		Identifiable other = (Identifiable) obj;
		if (_id == null) {
			if (other.getId() != null)
				return false;
		} else if (!_id.equals(other.getId()))
			return false;
		return true;
	}
}
