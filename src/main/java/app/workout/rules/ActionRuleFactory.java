/*
 * Maps an optional JSON config to an ActionRule. A "rule" object with type 1 yields
 * RandomActionRule with "value" as its count, for example {"rule":{"type":1,"value":5}}. Null
 * input, a missing or malformed rule, or any other type give NoopActionRule.
 */
package app.workout.rules;

import org.json.JSONObject;

public class ActionRuleFactory {
    public static ActionRule fromJson(JSONObject rules) {
        if (rules == null) {
            return new NoopActionRule();
        }

        // read the "rule" object, if present
        if (rules.has("rule")) {
            try {
                JSONObject rule = rules.getJSONObject("rule");
                if (rule.getInt("type") == 1) {
                    return new RandomActionRule(rule.getInt("value"));
                }
            } catch (Exception e) {
                // A missing key or a value of the wrong kind throws here and falls through to the
                // no-op rule.
                e.printStackTrace();
            }
        }

        return new NoopActionRule();
    }
}
