/* Stand-in for the Gprinter SDK's com.gprinter.command.EscCommand (vendor jar, not served): only its ENABLE switch is used (LabelCommand.addTear). */
package com.gprinter.command;

public class EscCommand {

    public enum ENABLE {
        ON("ON");

        private final String value;

        ENABLE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
