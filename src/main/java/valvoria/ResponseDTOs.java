package valvoria;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import java.io.IOException;

public interface ResponseDTOs {
    static class ResponseDTODeserializer extends JsonDeserializer<ResponseDTO> {
        @Override
        public ResponseDTO deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
            // Reads the whole object as a tree so each field can be checked for absence on its
            // own. A JSON null arrives as a NullNode, so hasNonNull counts it as absent too.
            JsonNode node = jsonParser.getCodec().readTree(jsonParser);
            ResponseDTOs.STATUS status;
            if(node.hasNonNull("status")){
                // Upper-casing lets "success" or "Error" match the constants, but any other text
                // makes valueOf throw IllegalArgumentException.
                status = ResponseDTOs.STATUS.valueOf(node.get("status").asText().toUpperCase());
            } else {
                // A response with no status is treated as a failure, not rejected.
                status = ResponseDTOs.STATUS.ERROR;
            }
            // null messages are omitted on serialization (NON_NULL), so the field may be absent or null
            String message = node.hasNonNull("message") ? node.get("message").asText() : null;
            return ResponseDTO.builder().status(status).message(message).build();
        }
    }

    /**
     * Status is written by constant name, so the upper-cased read accepts anything this class
     * writes.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
    @JsonDeserialize(using = ResponseDTODeserializer.class)
    @EqualsAndHashCode
    @ToString
    @AllArgsConstructor
    @Builder
    @Getter
    public static final class ResponseDTO {
        private final STATUS status;
        private final String message;

        /**
         * Success and error responses differ only by status, and the message may be null.
         */
        public static ResponseDTO success(String message) {
            return new ResponseDTO(STATUS.SUCCESS, message);
        }

        public static ResponseDTO error(String message) {
            return new ResponseDTO(STATUS.ERROR, message);
        }
    }

    static enum STATUS {
        SUCCESS,
        ERROR;
    }
}
