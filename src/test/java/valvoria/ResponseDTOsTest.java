/*
 * Pins the JSON form of ResponseDTO under a default ObjectMapper: status is written by name and a
 * null message is left out. On reading, status matches ignoring case, a missing or null status
 * becomes ERROR, and an unknown status is rejected.
 */
package valvoria;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;
import valvoria.ResponseDTOs.ResponseDTO;
import valvoria.ResponseDTOs.STATUS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ResponseDTOsTest {
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void writesResponseWithStatusByNameAndLeavesOutNullMessage() throws Exception {
        assertEquals("{\"status\":\"SUCCESS\",\"message\":\"Saved\"}", mapper.writeValueAsString(ResponseDTO.success("Saved")));
        assertEquals("{\"status\":\"ERROR\",\"message\":\"Failed\"}", mapper.writeValueAsString(ResponseDTO.error("Failed")));
        // A builder response with no message shows that the null field is dropped rather than
        // written as null.
        assertEquals("{\"status\":\"ERROR\"}", mapper.writeValueAsString(ResponseDTO.builder().status(STATUS.ERROR).build()));
    }

    @Test
    void readsResponseMatchingStatusIgnoringCase() throws Exception {
        assertEquals(ResponseDTO.success("Saved"), mapper.readValue("{\"status\":\"success\",\"message\":\"Saved\"}", ResponseDTO.class));
    }

    @Test
    void readsAbsentOrNullStatusAsErrorAndAbsentOrNullMessageAsNull() throws Exception {
        // An empty object still yields a response equal to error(null), so callers get ERROR
        // rather than a null status.
        assertEquals(ResponseDTO.error(null), mapper.readValue("{}", ResponseDTO.class));
        assertEquals(ResponseDTO.error(null), mapper.readValue("{\"status\":null,\"message\":null}", ResponseDTO.class));
    }

    @Test
    void rejectsUnknownStatus() {
        assertThrows(IllegalArgumentException.class, () -> mapper.readValue("{\"status\":\"PENDING\"}", ResponseDTO.class));
    }
}
