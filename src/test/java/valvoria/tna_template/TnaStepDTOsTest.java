/*
 * Checks how TNA steps and stages resolve from text, how they are written to JSON and read back
 * through the deserializers a caller names on its own fields, and how equality behaves. A name
 * matching a fixed step or stage, ignoring case, resolves to that enum constant. Any other name
 * becomes a custom value holding the text as given. The fixed-only deserializers reject unmatched
 * names instead. Each test builds its own Milestone or uses the static lookups, sharing one
 * default ObjectMapper.
 */
package valvoria.tna_template;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import org.junit.jupiter.api.Test;
import valvoria.tna_template.TnaStepDTOs.CustomTnaStage;
import valvoria.tna_template.TnaStepDTOs.CustomTnaStep;
import valvoria.tna_template.TnaStepDTOs.FixedTnaStage;
import valvoria.tna_template.TnaStepDTOs.FixedTnaStep;
import valvoria.tna_template.TnaStepDTOs.TnaStage;
import valvoria.tna_template.TnaStepDTOs.TnaStep;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Optional;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valvoria.tna_template.TnaStepDTOs.FixedTnaStep.*;

class TnaStepDTOsTest {
    private final ObjectMapper mapper = new ObjectMapper();

    /** A caller's own DTO, naming the deserializers on its fields. */
    static class Milestone {
        @JsonDeserialize(using = TnaStepDTOs.TnaStepDeserializer.class)
        public TnaStep step;
        @JsonDeserialize(using = TnaStepDTOs.FixedTnaStepDeserializer.class)
        public FixedTnaStep fixedStep;
        @JsonDeserialize(using = TnaStepDTOs.TnaStageDeserializer.class)
        public TnaStage stage;
        @JsonDeserialize(using = TnaStepDTOs.FixedTnaStageDeserializer.class)
        public FixedTnaStage fixedStage;
    }

    /**
     * Builds a one-field JSON object, so every other Milestone field stays null; the value is
     * placed between quotes exactly as given.
     */
    private Milestone read(String field, String value) throws Exception {
        return mapper.readValue("{\"" + field + "\":\"" + value + "\"}", Milestone.class);
    }

    @Test
    void resolvesStepFromLabel() {
        assertEquals(PP_SAMPLE, TnaStep.fromString("pp SAMPLE"));
        assertEquals(Optional.of(PP_SAMPLE), FixedTnaStep.fromStepName("PP Sample"));
        // fromString falls back to a custom step when no fixed label matches, while fromStepName
        // on the next line reports the same miss as an empty Optional.
        assertEquals(new CustomTnaStep("Dye Lot Check"), TnaStep.fromString("Dye Lot Check"));
        assertEquals(Optional.empty(), FixedTnaStep.fromStepName("Dye Lot Check"));
    }

    @Test
    void writesStepsBareAndReadsThemBack() throws Exception {
        Milestone milestone = new Milestone();
        milestone.step = PED;
        // A fixed step is written as a bare string of its full label, slashes and spaces included,
        // and is read back from that label in lower case.
        assertTrue(mapper.writeValueAsString(milestone).contains("\"step\":\"PED/ Production End Date/ Sewing End Date\""));
        assertEquals(PED, read("step", "ped/ production end date/ sewing end date").step);
        assertEquals("\"Dye Lot Check\"", mapper.writeValueAsString(new CustomTnaStep("Dye Lot Check")));
        assertEquals(new CustomTnaStep("Dye Lot Check"), read("step", "Dye Lot Check").step);
        assertEquals(new CustomTnaStep("Dye Lot Check"), mapper.readValue("\"Dye Lot Check\"", CustomTnaStep.class));
    }

    @Test
    void readsFixedStepStrictly() throws Exception {
        assertEquals(PP_SAMPLE, read("fixedStep", "pp sample").fixedStep);
        // The fixed-step deserializer has no custom fallback; its failure reaches the caller
        // wrapped in Jackson's JsonMappingException, with the unmatched name in the message.
        JsonMappingException e = assertThrows(JsonMappingException.class, () -> read("fixedStep", "Dye Lot Check"));
        assertTrue(e.getMessage().contains("Invalid Fixed step name: Dye Lot Check received."));
    }

    @Test
    void requiresTheSevenNamedStepsAndEndsSewingAtPed() {
        // Exactly these seven constants report isRequired; adding or clearing the flag on any
        // constant changes this set and fails the check.
        assertEquals(EnumSet.of(PO_CONFIRMATION, FABRIC_INHOUSE, PCD, PSD, PED, FINISHING_PACKING_END, EX_FACTORY),
                Arrays.stream(FixedTnaStep.values()).filter(FixedTnaStep::isRequired).collect(Collectors.toSet()));
        assertEquals(PED, FixedTnaStep.getSewingEndDateStep());
    }

    @Test
    void resolvesStageFromName() {
        assertEquals(FixedTnaStage.PRE_PRODUCTION, TnaStage.fromString("Pre Production"));
        assertEquals(Optional.of(FixedTnaStage.PRODUCTION), FixedTnaStage.fromStageName("production"));
        assertEquals(new CustomTnaStage("Sampling"), TnaStage.fromString("Sampling"));
        assertEquals(Optional.empty(), FixedTnaStage.fromStageName("Sampling"));
    }

    @Test
    void writesStagesBareAndReadsThemBack() throws Exception {
        Milestone milestone = new Milestone();
        milestone.stage = FixedTnaStage.PRODUCTION;
        // Unlike the step, the stage here is written as "PRODUCTION", yet reading accepts "post
        // production" in lower case with a space.
        assertTrue(mapper.writeValueAsString(milestone).contains("\"stage\":\"PRODUCTION\""));
        assertEquals(FixedTnaStage.POST_PRODUCTION, read("stage", "post production").stage);
        assertEquals("\"Sampling\"", mapper.writeValueAsString(new CustomTnaStage("Sampling")));
        assertEquals(new CustomTnaStage("Sampling"), read("stage", "Sampling").stage);
        assertEquals(new CustomTnaStage("Sampling"), mapper.readValue("\"Sampling\"", CustomTnaStage.class));
    }

    @Test
    void readsFixedStageStrictly() throws Exception {
        assertEquals(FixedTnaStage.ORDER_BOOKING, read("fixedStage", "order booking").fixedStage);
        JsonMappingException e = assertThrows(JsonMappingException.class, () -> read("fixedStage", "Sampling"));
        // The stage message puts the colon after the name, unlike the step message, so each
        // assertion matches its own wording.
        assertTrue(e.getMessage().contains("Invalid Fixed stage name Sampling received:"));
    }

    @Test
    void customStepsAndStagesAreEqualByExactNameOnly() {
        // Custom values compare by exact, case-sensitive name, and a custom value never equals a
        // fixed constant even when its text matches that constant's label.
        assertNotEquals(new CustomTnaStep("dye lot check"), new CustomTnaStep("Dye Lot Check"));
        assertNotEquals(PP_SAMPLE, new CustomTnaStep("PP Sample"));
        assertNotEquals(new CustomTnaStage("sampling"), new CustomTnaStage("Sampling"));
        assertNotEquals(FixedTnaStage.PRODUCTION, new CustomTnaStage("PRODUCTION"));
    }
}
