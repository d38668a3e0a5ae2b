/*
 * Nested Gson bean tree in which each level has its own enable flag, and the near and far settings
 * share one class. Only getters exist, so values come from Gson filling fields by name.
 */
package com.quavador.libbase.export.bean;

/**
 * The "global_config" section of product.cfg (Gson bean): the pickup modes, near and far field,
 * each with its VAD switch and microphone module type.
 */
public class GlobalConfig {
    private PickupBean pickup;

    public PickupBean getPickup() {
        return pickup;
    }

    public static class PickupBean {
        /**
         * Primitive flags read false when their key is absent, while object sections such as near,
         * far, vad and module read null, so getters must be null-checked before chaining.
         */
        private boolean enable;
        private FarNearBean near;
        private FarNearBean far;

        public boolean isEnable() {
            return enable;
        }

        public FarNearBean getNear() {
            return near;
        }

        public FarNearBean getFar() {
            return far;
        }

        public static class FarNearBean {
            private boolean enable;
            private VadBean vad;
            private ModuleBean module;

            public boolean isEnable() {
                return enable;
            }

            public VadBean getVad() {
                return vad;
            }

            public ModuleBean getModule() {
                return module;
            }

            public static class VadBean {
                private boolean enable;

                public boolean isEnable() {
                    return enable;
                }
            }

            public static class ModuleBean {
                /**
                 * A primitive int, so an absent module type reads as 0.
                 */
                private int type;

                public int getType() {
                    return type;
                }
            }
        }
    }
}
