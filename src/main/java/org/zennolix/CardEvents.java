/*
 * Event holder that carries a numeric state, with two flags the constructor derives from that
 * state.
 */
package org.zennolix;

public class CardEvents {
    public static class StateEvent{
        public int state;
        public boolean warning=false;
        public boolean alert=false;
        public StateEvent(int state) {
            this.state = state;
            // State 3 sets only warning and state 1 sets only alert; any other value, such as 2,
            // leaves both false.
            if(this.state ==3){
                warning=true;
            }else if(this.state ==1){
                alert=true;
            }
        }
    }
}
