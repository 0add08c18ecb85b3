/*
 * Reads a JSON object into a caller-defined Milestone whose step, fixed-step and stage fields are
 * each parsed by the deserializer named on them. It prints which concrete types came out and
 * writes the object back. It then round-trips a success ResponseDTO through the same mapper.
 */
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import valvoria.ResponseDTOs.ResponseDTO;
import valvoria.tna_template.TnaStepDTOs.FixedTnaStep;
import valvoria.tna_template.TnaStepDTOs.FixedTnaStepDeserializer;
import valvoria.tna_template.TnaStepDTOs.TnaStage;
import valvoria.tna_template.TnaStepDTOs.TnaStageDeserializer;
import valvoria.tna_template.TnaStepDTOs.TnaStep;
import valvoria.tna_template.TnaStepDTOs.TnaStepDeserializer;

/**
 * A caller's own DTO: each step or stage field names the deserializer that reads it.
 */
public class Example {
    public static class Milestone {
        @JsonDeserialize(using = TnaStepDeserializer.class)
        public TnaStep step;
        @JsonDeserialize(using = FixedTnaStepDeserializer.class)
        public FixedTnaStep fixedStep;
        @JsonDeserialize(using = TnaStageDeserializer.class)
        public TnaStage stage;
    }

    public static void main(String[] args) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        String json = "{\"step\":\"Dye Lot Check\",\"fixedStep\":\"pp sample\",\"stage\":\"production\"}";
        Milestone milestone = mapper.readValue(json, Milestone.class);
        // getClass shows which concrete type each deserializer picked; per the tests, "Dye Lot
        // Check" matches no fixed step, so it comes back as a CustomTnaStep.
        System.out.println("read:  step=" + milestone.step.getClass().getSimpleName() + " " + milestone.step
                + ", fixedStep=" + milestone.fixedStep.name() + ", stage=" + milestone.stage.getClass().getSimpleName()
                + " " + milestone.stage);
        System.out.println("wrote: " + mapper.writeValueAsString(milestone));

        // The response is written with its status by name, then read back with the same mapper.
        String response = mapper.writeValueAsString(ResponseDTO.success("Saved"));
        System.out.println("wrote: " + response);
        System.out.println("read:  " + mapper.readValue(response, ResponseDTO.class));
    }
}
