package app.ads;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders an ad's template: every placeholder "{% name %}" of the template file is replaced by the
 * value params holds under that placeholder.
 */
public final class TemplateRenderer {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{%[^%]*%\\}");

    private TemplateRenderer() {
    }

    /** Fails when the file cannot be read or a placeholder has no value. */
    public static String render(File template, Map<String, String> params, String adType, String location) throws Exception {
        String text = new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8);
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer html = new StringBuffer();
        while (matcher.find()) {
            String value = params.get(matcher.group());
            if (value == null) {
                throw new IllegalArgumentException(adType + " at " + location + ": no value for " + matcher.group());
            }
            matcher.appendReplacement(html, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(html);
        return html.toString();
    }
}
