/*
 * Holds one station's schedule as a list of FmProgram entries, kept in the order they were set;
 * the bean does not sort or check them. The list starts empty, so getPrograms returns a non-null
 * list until setPrograms is given null. The list is stored and returned as is, not copied, so a
 * change made through either reference shows in both.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The program schedule of one FM station, in time order.
 */
public class FmProgramBean {
    private List<FmProgram> programs = new ArrayList<FmProgram>();

    public List<FmProgram> getPrograms() {
        return programs;
    }

    public void setPrograms(List<FmProgram> programs) {
        this.programs = programs;
    }

    /**
     * One program: id, name, presenter and its start and end as "HH:mm".
     */
    public static class FmProgram implements Serializable {
        private static final long serialVersionUID = 1L;

        private int programId;
        private String programName;
        private String compere;
        /**
         * Kept as the "HH:mm" strings given. Nothing here parses or compares them, so order and
         * overlap between programs are not checked.
         */
        private String startTime;
        private String endTime;

        public int getProgramId() {
            return programId;
        }

        public void setProgramId(int programId) {
            this.programId = programId;
        }

        public String getProgramName() {
            return programName;
        }

        public void setProgramName(String programName) {
            this.programName = programName;
        }

        public String getCompere() {
            return compere;
        }

        public void setCompere(String compere) {
            this.compere = compere;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
