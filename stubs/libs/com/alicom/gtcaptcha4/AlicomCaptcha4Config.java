// Stand-in for Aliyun's gtcaptcha4 captcha SDK: the options of the captcha dialog (there is no dialog here).
package com.alicom.gtcaptcha4;

public class AlicomCaptcha4Config {

    public static class Builder {

        public Builder setLanguage(String language) {
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            return this;
        }

        public AlicomCaptcha4Config build() {
            return new AlicomCaptcha4Config();
        }
    }
}
