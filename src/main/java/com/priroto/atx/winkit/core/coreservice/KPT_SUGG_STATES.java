package com.priroto.atx.winkit.core.coreservice;

/**
 * How the core capitalises its suggestions.
 */
public enum KPT_SUGG_STATES {
    KPT_SUGG_AUTO_CAPS_OFF, KPT_SUGG_HONOUR_USER_CAPS, KPT_SUGG_FORCE_LOWER, KPT_SUGG_FORCE_UPPER,
    KPT_SUGG_SENTENCE_CASE
}
