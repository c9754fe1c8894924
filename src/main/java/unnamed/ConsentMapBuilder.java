/*
 * Builds two JSON configuration strings of consent-related keys. Each string is handed, with a
 * flag name and dramerex.tr.a$3, to the inherited method a, and the result is returned cast to
 * String. getConsentCheckMap lists two key/value match conditions; getConsentJson lists eighteen
 * keys, each with a value type. The constructor only forwards AdsDefaults to the base class.
 */
package unnamed;

public final class ConsentMapBuilder extends dramerex.eq {

    public final String getConsentCheckMap() {

        JsonArrayBuilder gmsgCMbuilder = new JsonArrayBuilder();
        dramerex.o30 stringType = dramerex.o30.STRING;

        JsonObjectReader constentCheck = new JsonObjectReader();
        // Each condition pairs a stored key with the exact string value to match, and a value type
        // of 1.
        constentCheck.putString("consent_key", "gad_has_consent_for_cookies");
        constentCheck.putString("consent_value_match", "0");

        constentCheck.putValue(1, "consent_value_type");
        gmsgCMbuilder.add(constentCheck);

        JsonObjectReader consent2 = new JsonObjectReader();

        consent2.putString("consent_key", "IABTCF_gdprApplies");
        consent2.putString("consent_value_match", "1");

        consent2.putValue(1, "consent_value_type");
        gmsgCMbuilder.add(consent2);

        String gmsgCMvalue = gmsgCMbuilder.toString();

        KotlinChecks.checkNotNullExpressionValue(gmsgCMvalue, "toString(...)");

        return (String) a("gads:full_consent_check_map", gmsgCMvalue, dramerex.tr.a$3);
    }


    public final String getConsentJson() {

        JsonArrayBuilder gmsgJSONbuilder = new JsonArrayBuilder();
        dramerex.o30 stringType = dramerex.o30.STRING;

        // Entries appear in the JSON array in call order. Each entry uses the same key for bk and
        // sk, plus the a value of its type.
        gmsgJSONbuilder.add(createConsentEntry("IABTCF_AddtlConsent", stringType));
        gmsgJSONbuilder.add(createConsentEntry("IABConsent_CMPPresent", dramerex.o30.BOOLEAN));

        dramerex.o30 numberType = dramerex.o30.NUMBER;

        gmsgJSONbuilder.add(createConsentEntry("IABTCF_CmpSdkID", numberType));
        gmsgJSONbuilder.add(createConsentEntry("IABConsent_ConsentString", stringType));
        gmsgJSONbuilder.add(createConsentEntry("IABTCF_gdprApplies", numberType));
        gmsgJSONbuilder.add(createConsentEntry("IABGPP_HDR_GppString", stringType));
        gmsgJSONbuilder.add(createConsentEntry("IABGPP_GppSID", stringType));
        gmsgJSONbuilder.add(createConsentEntry("gad_has_consent_for_cookies", numberType));
        gmsgJSONbuilder.add(createConsentEntry("IABConsent_ParsedPurposeConsents", stringType));
        gmsgJSONbuilder.add(createConsentEntry("personalized_ad_status", stringType));
        gmsgJSONbuilder.add(createConsentEntry("IABTCF_PolicyVersion", numberType));
        gmsgJSONbuilder.add(createConsentEntry("IABUSPrivacy_String", stringType));
        gmsgJSONbuilder.add(createConsentEntry("IABTCF_PurposeConsents", stringType));
        gmsgJSONbuilder.add(createConsentEntry("gad_rdp", numberType));
        gmsgJSONbuilder.add(createConsentEntry("IABConsent_SubjectToGDPR", stringType));
        gmsgJSONbuilder.add(createConsentEntry("IABTCF_TCString", stringType));
        gmsgJSONbuilder.add(createConsentEntry("IABConsent_ParsedVendorConsents", stringType));
        gmsgJSONbuilder.add(createConsentEntry("UMP_eids", stringType));

        String gmsgJSONstring = gmsgJSONbuilder.toString();

        KotlinChecks.checkNotNullExpressionValue(gmsgJSONstring, "toString(...)");

        return (String) a("gads:sp:json_string", gmsgJSONstring, dramerex.tr.a$3);
    }

    public ConsentMapBuilder(AdsDefaults adsDefaults) {
        super(adsDefaults);
    }

    /**
     * bk and sk always receive the same key, and the type is stored as the numeric a field of the
     * given constant. For example, ("gad_rdp", NUMBER) yields bk and sk "gad_rdp" with type
     * NUMBER.a.
     */
    public final static JsonObjectReader createConsentEntry(String key, dramerex.o30 type) {

        JsonObjectReader reader = new JsonObjectReader();
        reader.putString("bk", key);
        reader.putString("sk", key);
        reader.putValue(type.a, "type");
        return reader;
    }
}
