/*
 * Applies password rules fetched from the server to ModifyPasswordActivity. A failure hides the
 * progress dialog and turns rule checking off. On success, a ruleType of 0 changes nothing beyond
 * hiding the dialog. Any other type enables rules and stores countLeast and the force-modify flag,
 * and types 1 and 2 also show the parsed tip text. Only type 1 refills the involveAllRules and
 * involveLeastOneRules lists.
 */
package com.galveza.component_ayprivate;

import com.altano.appresource.entity.PasswordRules;
import com.altano.appresource.util.PasswordRuleUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class PasswordRulesCallback extends AyResponseCallback<PasswordRules> {

    public final ModifyPasswordActivity activity;

    public PasswordRulesCallback(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.hideProgressDialog();
        // Rules are switched off explicitly, so a failed fetch does not leave them enabled from an
        // earlier call.
        ModifyPasswordActivity.setRulesEnabled(activity, false);
    }

    @Override
    public void onSuccess(PasswordRules s) {
        super.onSuccess(s);
        activity.hideProgressDialog();
        // With ruleType 0 every step is skipped, so earlier activity state, including a
        // rules-enabled flag set by a previous call, stays as it was.
        if (s.getRuleType() != 0) {
            ModifyPasswordActivity.setRulesEnabled(activity, true);
            activity.countLeast = s.getCountLeast();
            // Only the value 2 turns forced modification on; 0, 1 or any other value turns it off.
            ModifyPasswordActivity.setForceModify(activity, s.getForceModify() == 2);
            if (s.getRuleType() == 1) {
                String tips = PasswordRuleUtils.parsePasswordTips(s);
                activity.tipsView.setText(tips);
                // Both lists are cleared before they are refilled, so a repeated fetch does not
                // add duplicate rules.
                activity.involveAllRules.clear();
                activity.involveLeastOneRules.clear();
                activity.involveAllRules.addAll(PasswordRuleUtils.parseRulesToList(s.getInvolveAll()));
                activity.involveLeastOneRules.addAll(PasswordRuleUtils.parseRulesToList(s.getInvolveLeastOne()));
            } else if (s.getRuleType() == 2) {
                // Type 2 only updates the tips; the two rule lists keep whatever they held before.
                String tips = PasswordRuleUtils.parsePasswordTips(s);
                activity.tipsView.setText(tips);
            }
        }
    }
}
