/*
 * Step and stage values that are either a fixed enum constant or a free-form custom name, both
 * reached through an interface whose getName gives the display text. The deserializers read a JSON
 * value as text and look it up against the enum display names, ignoring case. When the target is
 * the interface, unmatched text becomes a Custom instance; when the target is the fixed enum,
 * unmatched text throws. Serialization writes the display text through the @JsonValue toString,
 * which the same lookup accepts back.
 */
package valvoria.tna_template;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.SneakyThrows;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;

public interface TnaStepDTOs {
    /**
     * Never rejects a name: "Proto Sample Submission" resolves to PRO_SAMPLE_SUBMISSION, while
     * "Dyeing" becomes CustomTnaStep("Dyeing").
     */
    static class TnaStepDeserializer extends JsonDeserializer<TnaStep> {

        @Override
        public TnaStep deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
            JsonNode node = jsonParser.readValueAsTree();
            String stepName = node.asText();
            return TnaStep.fromString(stepName);
        }
    }

    static class FixedTnaStepDeserializer extends JsonDeserializer<FixedTnaStep> {

        @Override
        @SneakyThrows
        public FixedTnaStep deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
            JsonNode node = jsonParser.readValueAsTree();
            String stepName = node.asText();
            // Matching uses display text, not the constant name. So "PCD" throws here, while "bulk
            // cutting/ pcd/ planned cutting date" resolves to PCD.
            return FixedTnaStep.fromStepName(stepName).orElseThrow(() -> new
                Exception("Invalid Fixed step name: " + stepName + " received."));

        }
    }

    public interface TnaStep {
        String getName();

        /**
         * Fixed names are tried first, so text matching a fixed step in any letter case never
         * becomes a custom step.
         */
        static TnaStep fromString(String stepName) {
            Optional<FixedTnaStep> fixedTnaStep = FixedTnaStep.fromStepName(stepName);
            if (fixedTnaStep.isPresent()) {
                return fixedTnaStep.get();
            } else {
                return new CustomTnaStep(stepName);
            }
        }
    }

    /**
     * Each constant carries its display text and a required flag read through isRequired. The
     * display text is what serialization writes and what lookup matches.
     */
    public enum FixedTnaStep implements TnaStep {
        PRO_SAMPLE_SUBMISSION("Proto Sample Submission", false),
        PRO_SAMPLE_APPROVAL("Proto Sample Approval", false),
        FIT_SAMPLE_SUBMISSION("Fit Sample Submission", false),
        FIT_SAMPLE_APPROVAL("Fit Sample Approval", false),
        PO_CONFIRMATION("PO Confirmation", true),
        LAB_DIPS_CONFIRMATION("FPT/ Lab Dips submission", false),
        FABRIC_APPROVAL("Fabric approval", false),
        EMBROIDERY("Trims/ Embroidery/ Art work Approval", false),
        FABRIC_INHOUSE("Fabric Inhouse", true),
        TRIMS_INHOUSE("Trims Inhouse", false),
        AD_SAMPLE("Ad Sample/ Photoshoot Sample/ Salesman Sample", false),
        REFERENCE_SAMPLE_SUBMISSION("Counter Sample/ Reference Sample Submission", false),
        SIZE_SET_SAMPLE("Size set Sample", false),
        LAB_TESTING_SAMPLES("GPT/ Lab Testing Samples", false),
        FILE_HANDOVER("Counter Sample/ Reference Sample received at factory along with PO file/ File Handover", false),
        PP_SAMPLE("PP Sample", false),
        PP_MEETING("PP Meeting", false),
        INITIAL_CUTTING("Initial Cutting", false),
        INITIAL_SAMPLE("Pilot/ Initial Sample", false),
        PCD("Bulk Cutting/ PCD/ Planned Cutting Date", true),
        GOLD_SEAL_SAMPLE("TOP Sample/ Gold Seal Sample", false),
        PSD("PSD/ Production Start Date/ Sewing Start Date", true),
        PED("PED/ Production End Date/ Sewing End Date", true),
        SEWING_INLINE("Sewing Inline", false),
        INITIAL_WASH_SUBMISSION("Initial Wash Submission", false),
        WASH_APPROVALS("Wash Approvals", false),
        FINISHING_PACKING_START("Finishing and Packing Start", false),
        FINISHING_INLINE("Finishing Inline/ Prefinal Inspection", false),
        FINISHING_PACKING_END("Finishing and Packing End", true),
        FINAL_INSPECTION("Internal audit/ Final inspection", false),
        BUYER_AUDIT("Buyer Audit", false),
        SHIPMENT_SAMPLE("Shipment Sample", false),
        EX_FACTORY("Ex-factory/ Shipment Date/ Cut off/ Vessel Forwarding", true),
        ;

        private final String stepName;

        @Override
        @JsonValue
        public String toString() {
            return stepName;
        }


        private final boolean required;

        private FixedTnaStep(String stepName, boolean required) {
            this.stepName = stepName;
            this.required = required;
        }

        public String getStepName() {
            return stepName;
        }

        /**
         * Linear scan over all constants that returns the first case-insensitive match. A null
         * argument matches nothing, because equalsIgnoreCase(null) is false, so the result is
         * empty.
         */
        public static Optional<FixedTnaStep> fromStepName(String stepName) {
            return Arrays.stream(FixedTnaStep.values())
                    .filter(step -> step.getStepName().equalsIgnoreCase(stepName))
                    .findFirst();
        }

        @Override
        public String getName() {
            return this.stepName;
        }

        /**
         * Named accessor for the sewing end date step, PED.
         */
        public static FixedTnaStep getSewingEndDateStep() {
            return PED;
        }

        public boolean isRequired() {
            return required;
        }
    }

    /**
     * Equality and hash code come from the name, compared with case, unlike the case-insensitive
     * fixed lookup. CustomTnaStep("a") and CustomTnaStep("A") are therefore unequal.
     */
    @EqualsAndHashCode
    @Getter
    final public static class CustomTnaStep implements TnaStep {

        private final String name;

        /**
         * The constructor does no fixed-name check. A value built directly, or by Jackson into a
         * CustomTnaStep-typed field, can carry a fixed step's name and still be custom.
         */
        @JsonCreator
        public CustomTnaStep(String name) {
            this.name = name;
        }

        @Override
        @JsonValue
        public String toString() {
            return name;
        }
    }

    /**
     * Stage counterpart of TnaStepDeserializer: unmatched text becomes a CustomTnaStage instead of
     * failing.
     */
    static class TnaStageDeserializer extends JsonDeserializer<TnaStage> {

        @Override
        public TnaStage deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
            JsonNode node = jsonParser.readValueAsTree();
            String stageName = node.asText();
            return TnaStage.fromString(stageName);
        }
    }

    static class FixedTnaStageDeserializer extends JsonDeserializer<FixedTnaStage> {

        @Override
        @SneakyThrows
        public FixedTnaStage deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
            JsonNode node = jsonParser.readValueAsTree();
            String stageName = node.asText();
            // Same @SneakyThrows path as the fixed step deserializer, so an unknown stage escapes
            // as an undeclared checked Exception.
            return FixedTnaStage.fromStageName(stageName).orElseThrow(() -> new Exception("Invalid Fixed stage name " + stageName + " received:"));

        }
    }

    public interface TnaStage {
        String getName();

        /**
         * Tries fixed stages before falling back to a custom stage, so a name never shadows a
         * fixed one.
         */
        static TnaStage fromString(String stageName) {
            Optional<FixedTnaStage> fixedTnaStage = FixedTnaStage.fromStageName(stageName);
            if (fixedTnaStage.isPresent()) {
                return fixedTnaStage.get();
            } else {
                return new CustomTnaStage(stageName);
            }
        }
    }

    /**
     * Display names use spaces. "Pre Production" matches PRE_PRODUCTION case-insensitively, but
     * "PRE_PRODUCTION" with an underscore does not and becomes a custom stage through
     * TnaStage.fromString.
     */
    public enum FixedTnaStage implements TnaStage {
        ORDER_BOOKING("ORDER BOOKING"),
        ORDER_CONFIRMATION("ORDER CONFIRMATION"),
        PRE_PRODUCTION("PRE PRODUCTION"),
        PRODUCTION("PRODUCTION"),
        POST_PRODUCTION("POST PRODUCTION"),
        ;

        private final String stage;

        @JsonValue
        @Override
        public String toString() {
            return stage;
        }

        private FixedTnaStage(String stage) {
            this.stage = stage;
        }

        @Override
        public String getName() {
            return stage;
        }

        public static Optional<FixedTnaStage> fromStageName(String stageName) {
            return Arrays.stream(FixedTnaStage.values())
                    .filter(stage -> stage.getName().equalsIgnoreCase(stageName))
                    .findFirst();
        }

    }


    /**
     * Unlike CustomTnaStep, the getter is on the field only, but it still generates getName, which
     * satisfies TnaStage.
     */
    @EqualsAndHashCode
    public final static class CustomTnaStage implements TnaStage {
        @Getter
        private final String name;

        @JsonCreator
        public CustomTnaStage(String name) {
            this.name = name;
        }

        /**
         * Serializes as the bare name, so it reads back as custom unless the name matches a fixed
         * stage.
         */
        @Override
        @JsonValue
        public String toString() {
            return name;
        }
    }
}
