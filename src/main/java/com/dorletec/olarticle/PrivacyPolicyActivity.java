/*
 * Reuses the terms screen and swaps in the privacy-policy title and text resources.
 */
package com.dorletec.olarticle;

public class PrivacyPolicyActivity extends TermsActivity {

	@Override
	int[] texts() {
		return new int[] { R.string.privacy_tips_key2, R.string.privacy_policy_text };
	}
}
