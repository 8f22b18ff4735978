/*
 * Holds only the phase name, exposed through a getter without a setter.
 */
package com.dornemex.signup.model;

/**
 * One phase of an opportunity.
 */
public class ChancePhaseData {

	private String phaseName;

	public String getPhaseName() {
		return phaseName;
	}

}
