/*
 * Models a JSON response that carries order statuses grouped into sections, plus a version, access
 * hash, lock flag, lock date and changelog count. Gson fills the top object, then its Data with
 * five StatusGroup sections, then each group's description and list of Element entries. Every
 * field is a reference type, so any key missing from the response leaves null, and callers must
 * check before unboxing or iterating. Element also has a groupName that is not annotated for JSON
 * and is set through its setter.
 */
package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusResponse {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Expose
    @SerializedName("version")
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Expose
    @SerializedName("accessHash")
    private String accessHash;

    public String getAccessHash() {
        return accessHash;
    }

    public void setAccessHash(String accessHash) {
        this.accessHash = accessHash;
    }

    /**
     * Boolean wrapper that is null when the key is absent, so unboxing it to boolean without a
     * check throws NullPointerException.
     */
    @Expose
    @SerializedName("isAccessLock")
    private Boolean isAccessLock;

    public Boolean getIsAccessLock() {
        return isAccessLock;
    }

    public void setIsAccessLock(Boolean isAccessLock) {
        this.isAccessLock = isAccessLock;
    }

    /**
     * Kept as the raw string from the response; no date parsing is done here.
     */
    @Expose
    @SerializedName("dateLock")
    private String dateLock;

    public String getDateLock() {
        return dateLock;
    }

    public void setDateLock(String dateLock) {
        this.dateLock = dateLock;
    }

    /**
     * Integer wrapper, null when the response has no changelogCount key.
     */
    @Expose
    @SerializedName("changelogCount")
    private Integer changelogCount;

    public Integer getChangelogCount() {
        return changelogCount;
    }

    public void setChangelogCount(Integer changelogCount) {
        this.changelogCount = changelogCount;
    }

    /**
     * Includes data, which prints through Data.toString and, in turn, through each StatusGroup and
     * Element.
     */
    @Override
    public String toString() {
        return "StatusResponse{" +
                "data=" + data +
                ", version='" + version + '\'' +
                ", accessHash='" + accessHash + '\'' +
                ", isAccessLock=" + isAccessLock +
                ", dateLock='" + dateLock + '\'' +
                ", changelogCount=" + changelogCount +
                '}';
    }

    /**
     * Inner (non-static) class holding one StatusGroup per section key; a section absent from the
     * response stays null.
     */
    public class Data {

        @Expose
        @SerializedName("inWork")
        private StatusGroup inWork;

        public StatusGroup getInWork() {
            return inWork;
        }

        public void setInWork(StatusGroup inWork) {
            this.inWork = inWork;
        }

        @Expose
        @SerializedName("wait")
        private StatusGroup wait;

        public StatusGroup getWait() {
            return wait;
        }

        public void setWait(StatusGroup wait) {
            this.wait = wait;
        }

        @Expose
        @SerializedName("finish")
        private StatusGroup finish;

        public StatusGroup getFinish() {
            return finish;
        }

        public void setFinish(StatusGroup finish) {
            this.finish = finish;
        }

        @Expose
        @SerializedName("closed")
        private StatusGroup closed;

        public StatusGroup getClosed() {
            return closed;
        }

        public void setClosed(StatusGroup closed) {
            this.closed = closed;
        }

        /**
         * Prints inWork, wait, finish and closed but not newGroup.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "inWork=" + inWork +
                    ", wait=" + wait +
                    ", finish=" + finish +
                    ", closed=" + closed +
                    '}';
        }

        /**
         * Mapped from the key new, which cannot serve as a Java field name because new is a
         * reserved word.
         */
        @Expose
        @SerializedName("new")
        private StatusGroup newGroup;

        public StatusGroup getNewGroup() {
            return newGroup;
        }

        public void setNewGroup(StatusGroup newGroup) {
            this.newGroup = newGroup;
        }

        /**
         * One status entry. All of its mapped fields are wrappers, so sort and isPayRequired can
         * be null when their keys are absent.
         */
        public class Element {

            @Expose
            @SerializedName("id")
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            @Expose
            @SerializedName("name")
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Expose
            @SerializedName("color")
            private String color;

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            /**
             * Integer taken from the response; nothing in this class orders elements by it.
             */
            @Expose
            @SerializedName("sort")
            private Integer sort;

            public Integer getSort() {
                return sort;
            }

            public void setSort(Integer sort) {
                this.sort = sort;
            }

            @Expose
            @SerializedName("comment")
            private String comment;

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            @Expose
            @SerializedName("isPayRequired")
            private Boolean isPayRequired;

            public Boolean getIsPayRequired() {
                return isPayRequired;
            }

            public void setIsPayRequired(Boolean isPayRequired) {
                this.isPayRequired = isPayRequired;
            }

            @Override
            public String toString() {
                return "Element{" +
                        "id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        ", color='" + color + '\'' +
                        ", sort=" + sort +
                        ", comment='" + comment + '\'' +
                        ", isPayRequired=" + isPayRequired +
                        '}';
            }


            private String groupName;

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getGroupName() {
                return groupName;
            }
        }

        /**
         * One section of statuses: a description plus the elements listed under it.
         */
        public class StatusGroup {


            @Expose
            @SerializedName("description")
            private String description;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            /**
             * Starts null and stays null when the key is absent, so callers must check it before
             * looping.
             */
            @Expose
            @SerializedName("elements")
            private List<Element> elements = null;

            public List<Element> getElements() {
                return elements;
            }

            public void setElements(List<Element> elements) {
                this.elements = elements;
            }

            @Override
            public String toString() {
                return "StatusGroup{" +
                        "description='" + description + '\'' +
                        ", elements=" + elements +
                        '}';
            }
        }
    }
}
