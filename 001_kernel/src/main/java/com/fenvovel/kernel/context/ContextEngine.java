package com.fenvovel.kernel.context;

/**
 * The ContextEngine component is responsible for using inputs from the
 * IContext, in combination with
 * specific rules to compute an output key. It is expected that the Rules
 * interpretation and key
 * computation will be done by a rules-based engine. This rules engine will
 * interpret plain text
 * rulesets delivered over the wire as Resources
 * implementing a language such as Groovy or Ruby.
 * 
 * 
 */
public interface ContextEngine {

    /**
     * Given an initialized Context object containing property name/value
     * pairs, and a "rule set" encoded in a specific language, compute and
     * return a key for a specific resource.
     * 
     * @param ctx
     *            A Context object.
     * @return returns the matching urlKey, and null if no matching resource is
     *         found.
     */
    public String computeKey( IContext ctx );
}
