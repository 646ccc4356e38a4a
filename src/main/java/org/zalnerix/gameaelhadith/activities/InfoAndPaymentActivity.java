/*
 * Shows an Arabic information page, or starts a donation payment, inside one WebView, depending on
 * the "type" extra in the launching intent. For information types, onCreate wraps a fixed HTML
 * fragment in a styled right-to-left page and loads it at once. For the donation type, onCreate
 * returns early and hands the amount to an AsyncTask. The task makes a SOAP call off the UI thread
 * and then loads an auto-submitting form that carries the server's reply. The web client hides the
 * progress bar once a page finishes, and waits longer in donation mode so the bar stays up during
 * the form redirect.
 */
package org.zalnerix.gameaelhadith.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.custom.CompanyAds;
import org.zalnerix.gameaelhadith.utilities.Utilities;

/**
 * Inherits from MainActivity, which supplies changeActionBarHomeImage. The activity adds the
 * page-type switch, the WebView setup, the ad lifecycle forwarding and the donation network flow.
 */
public class InfoAndPaymentActivity extends MainActivity {

    /**
     * Assigned in onCreate before the switch runs, so onResume and onPause can use it even when
     * the ad layout is hidden.
     */
    private CompanyAds companyAds;
    private WebView info_web;
    private ProgressBar progressBar;
    /**
     * The three values below are compared with the "type" intent extra; any other value takes the
     * switch's default branch.
     */
    private final int COMPANY_INFO = 1;
    private final int QATAR_INFO = 2;
    private final int DONATION = 3;
    /**
     * Only the body content is stored here; getWebViewText adds the html, head, font and direction
     * wrapper. It is shown for every non-donation type.
     */
    String qatarInfo = "  <h3>بطاقة تعريفية</h3>\n" +
            "   <p>من نحن:</p>\n" +
            "   <div>  جمعية خيرية غير حكومية تأسست في 10/11/1992م و يشرف عليها مجلس إدارة منتخب من قبل الجمعية العمومية بجمعية النور، ومن أجل الإسهام في جهود التنمية و العمل الإنساني بمختلف أنحاء العالم تركز  جمعية النور على مجال التنمية المستدامة ومحاربة الفقر و إغاثة المنكوبين في حالات الطوارئ، و تعمل جمعية النور في أكثر من 60 دولة في مختلف أنحاء العالم، و لها مكاتب ميدانية في 17 دولة.</div>\n" +
            "   <p>في المجال الدولي:-</p>\n" +
            "   <ul>\n" +
            "     <li>تتمتع جمعية النور بعضوية المجلس الاقتصادي والاجتماعي ECOSOCللأمم المتحدة منذ 1997 </li>\n" +
            "     <li>وعضوية المؤتمر التأسيسي العام للشبكة العربية للمنظمات الأهلية في القاهرة منذ 1999</li>\n" +
            "\t <li>و لجمعية النور أكثر من 500 شريك محلي و إقليمي و دولي من بينهم أكثر من 200 منظمة مجتمع مدني محلية تنفذ بعض مشاريع جمعية النور في حوالي 60 دولة</li>\n" +
            "\t <li> كما أن جمعية النور موقعة على مدونة السلوك منذ سنة 2009</li>\n" +
            "   </ul>\n" +
            "    <p>رؤيتــنـــــــا <br/>\n" +
            "أن تكون جمعية النور نموذج المؤسسة الإسلامية الرائدة التي تجمع بين الأصالة والإبداع والاحترافية في مجال التنمية والمساعدات الإنسانية.\n" +
            "\n" +
            "\t</p>\n" +
            "\t<p> رسالتـنـــا <br/>\n" +
            "دعم قدرات الفئات الأكثر احتياجا لتحقيق الكرامة الإنسانية والعدالة الاجتماعية بالتعاون مع الشركاء.\n" +
            "\t</p>\n" +
            "\n" +
            "\t<p> قيمنا الأساسية: <br/>\n" +
            "\tإنها منظومة القيم التي تحكم عمل جمعية النور كمؤسسة في تقديم خدماتها، و تنظيم علاقاتها مع مختلف شركائها بمن فيهم المستفيدين، وضبط سلوك واتجاهات وفعل كل العاملين فيها للإسهام في تحقيق رسالتها وإدراك رؤيتها.\n" +
            "وتستمد هذه القيم والمبادئ من الإسلام  وتتوافق مع كافة المعايير الإنسانية والدولية. لهذا حرصت جمعية النور على الانضمام إلى قائمة المنظمات الموقعة  على مدوّنة السلوك لجمعيات الصليب الأحمر والهلال الأحمر الدوليين والمنظمات غير الحكومية في حالات الطوارئ، كما حرصت أيضا على تعزيز قدراتها من أجل احترام المعايير الدنيا للعمل الإنساني كما جاءت في مشروع أسفير (SPHERE) أو في غيره من المشاريع المماثلة، إضافة لحرصها على مراعاة مختلف المعايير المهنية المعمول بها في مختلف القطاعات التنموية التي تنشط الجمعية فيها كالتعليم والصحة و تحسين الدخل وغيرها . وتتكون منظومة قيم جمعية النور مما يلي:\n" +
            "\t</p>\n" +
            "\t<p>الإنسانية:\n" +
            "\t تنطلق جمعية النور في تقديم خدماتها من البعد الإنساني الذي يتم من خلاله التعامل مع المستفيد باعتباره إنسانا قبل كل شيء، حيث تتم الاستجابة إلى حاجاته الأساسية صوناً لكرامته.\n" +
            "\n" +
            "\t</p>\n" +
            "\t <p> عدم التمييز :\n" +
            "\t  لا تعتمد جمعية النور أي تمييز عرقي أو ديني أو جنسي أو غيرها من الاعتبارات الأخرى في تقديم خدماتها للمستفيدين، لتبقى الحاجة هي الاعتبار الوحيد الذي تراعيه في استهداف المستفيدين من خدماتها.\n" +
            "\n" +
            "\t </p>\n" +
            "\n" +
            "\t <p> الحيــــاديــة :\n" +
            "\t   حياد جمعية النور في التعامل مع المجموعات والأفراد أثناء تقديم خدماتها حياد فعل و موقف في آن واحد، فهو حياد فعل لكونها لا تتدخل إلى جانب طرف على حساب طرف آخر في حالة النزاع بينهما، وهو حياد موقف لأنها لا تنحاز إلى طرف في المواضيع الخلافية، سواء أكانت هذه الخلافات فكرية أو سياسية أو دينية  أو عرقية أو غيرها.\n" +
            "\n" +
            "\t </p>\n" +
            "\t <p> الاستقلاليـة :\n" +
            "\t  جمعية النور مستقلة عن تأثير أي طرف آخر، وبالتالي فهي تعمل من أجل تحقيق أهدافها الإنسانية المعلنة، كما أنها مستعدة للتعاون مع أي طرف آخر متى كان ذلك يخدم أهداف جمعية النور ويحترم مبادئها أو قيمها.\n" +
            "\n" +
            "\t </p>\n" +
            "\t <p> المهــنـــيــة :\n" +
            "\t  تحترم جمعية النور معايير العمل الإنساني المتفق عليها، كما تسعى باستمرار إلى تطوير قدراتها من أجل احترام مختلف معايير المهن التي تتدخل فيها.\n" +
            "\n" +
            "\t </p>\n" +
            "\t <p> الـتــعـــاون:\n" +
            "\t   لقد جعلت جمعية النور من التعاون أحد قيمها الأساسية لقناعتها الراسخة بأنها السبيل الوحيد للتقارب بين الشعوب، وحل النزاعات، والتصدي لتحديات التخلف. لهذا فإنها تتعاون مع كل الأطراف المعنية بمجالات عملها بناء على مبادئ الثقة و الشفافية والمشاركة واحترام الآخر.\n" +
            "\n" +
            "\t </p>\n" +
            "\t <p> أيــن نعمـل <br/>\n" +
            "\t   تعمل جمعية النور  في حوالي 50 دولة عبر العالم. و تغطّي أنشطتها مختلف قارات العالم مع وجود تفاوت في التدخل تمليه طبيعة الأولويات والفرص. ولكي تكون جمعية النور قريبة من هموم الشعوب و مشاكلها التنموية و الإنسانية اتبعت الجمعية سياسة القرب من مجتمعاتها ، وذلك من خلال فتح مجموعة من المكاتب الميدانية في الدول الأشد حاجة، موزعة على ثلاثة قارات إفريقيا و آسيا و أمريكا. حيث يصل عدد هذه المكاتب حاليا إلى  16 مكتبا في كل من فلسطين و باكستان واليمن والسودان والصومال  وموريتانيا وأندونيسيا وبنغلاديش والنيجر وبوركينا فاسو وجزر القمر ومالي وألبانيا والبوسنة وكوسوفا وتونس، إضافة لمكتب ميداني أيضا في دولة قطر.\n" +
            "\n" +
            "\t </p>\n" +
            "\t <p> كيف نعمل <br/>\n" +
            "     تقوم جمعية النور بتنفيذ مشروعاتها مباشرة عن طريق مكاتبها المسجلة رسميا في البلدان التي تعمل بها، أو من خلال ممثليها أو شركائها المحليين الذين يتم اعتمادهم من طرف وزارة الشؤون الاجتماعية في دولة قطر.\n" +
            "مجالات عملنا الاستراتيجية:\n" +
            "بعد التجربة الطويلة لجمعية النور في قطاعي التنمية و العمل الإنساني، اختارت الجمعية خلال السنوات الأخيرة أربعة مجالات استراتيجية تسعى جمعية النور لمقاربتها بالشكل الذي يجعل تدخلها فيها أكثر تأثيرا وأبلغ أثرا. ويتعلق الأمر بالمجالات الاستراتيجية التالية والعناية بالتوجهات الخاصة بكل مجال:\n" +
            " <br/>\n" +
            "    <ol>\n" +
            "\t  <li>مجال التعليم\t</li>\n" +
            "\t  <li>مجال الصحة</li>\n" +
            "\t  <li>مجال الرعاية الاجتماعية </li>\n" +
            "\t  <li>مجال المياه والإصحاح</li>\n" +
            "\t  <li>مجال البنية التحتية</li>\n" +
            "\t  <li>مجال ترقية السكن الاجتماعي</li>\n" +
            "\t  <li>مجال تحسين الدخل والتمكين الاقتصادي</li>\n" +
            "\t  <li>المجال الثقافي</li>\n" +
            "\t  <li>مجال والتأهب والاستجابة للكوارث</li>\n" +
            "\t</ol>\n" +
            "\t </p>\n" +
            "\t <p>\n" +
            "    <ul>\n" +
            "\t  <li>تعزيز جهود السلام في المناطق التي تمر بمرحلة ما بعد النزاع\n" +
            "لتقوية فرص الأمن و الاستقرار و التنمية\n" +
            "</li>\n" +
            "\t</ul>\n" +
            "</p>\n" +
            "<p>\n" +
            " شركاؤنا: <br/>\n" +
            " تؤمن جمعية النور إيمانا راسخا بأهمية الشراكة و التعاون في تحقيق الأهداف التنموية و الإنسانية. وترسيخا لهذا المبدأ تعمل جمعية النور باستمرار على توسيع دائرة تعاونها مع مختلف الشركاء وطنيا وإقليميا و دوليا، و تشمل الخارطة الحالية لشركاء جمعية النور ما يلي:\n" +
            "\n" +
            " <br/>\n" +
            "  <ul>\n" +
            "   <li>حكومات البلدان التي تستضيف التدخلات الإنسانية لجمعية النور، وتحديداً مع الوزارات ذات العلاقة بعمل المنظمات غير الحكومية و مع الوزارات المتخصصة و الهيئات الفنية لتنسيق جهود التدخلات في القطاعات التي تعمل فيها الجمعية.\n" +
            "</li>\n" +
            "   <li> منظمات الأمم المتحدة المتخصصة، مثل: UNHCR – WFP – UNOCHA – FAO – UNICEF – UNDP\n" +
            "</li>\n" +
            "<li>المنظمات غير الحكومية الدولية، مثل: CARE – OXFAM – MA – IRW – HF ..\n" +
            "</li>\n" +
            "<li> المنظمات الحكومية الإقليمية، مثل: مجلس التعاون الخليجي، و منظمة التعاون الإسلامي، و جامعة الدول العربية، و المجموعة الأوربية.\n" +
            "</li>\n" +
            "<li> بنوك و وكالات التنمية، مثل: IDB – USAID – CIDA -DFID\n" +
            "</li>\n" +
            "<li> المنظمات غير الحكومية من العالمين العربي و الإسلامي\n" +
            "</li>\n" +
            "<li>منظمات المجتمع المدني المحلية، حيث ترتبط جمعية النور بشراكات تنفيذية مع حوالي 150 منظمة محلية تنفذ من خلالها بعض المشاريع و الأنشطة في بلدانها.\n" +
            "</li>\n" +
            "<li>القطاع الخاص في دولة قطر لخدمة المجتمع في إطار برامج المسؤولية المجتمعية لهذه الشركات.\n" +
            "</li>\n" +
            "  </ul>\n" +
            "</p>\n" +
            "<p>مواردنا <br/>\n" +
            "  مصادر تمويل جمعية النور متنوعة، و تشمل ما يلي: <br/>\n" +
            "  <ul>\n" +
            "   <li> تبرعات المحسنين.</li>\n" +
            "   <li>بنوك و وكالات التنمية.\n" +
            "</li>\n" +
            "     <li>القطاع الخاص في إطار المسؤولية المجتمعية للشركات.\n" +
            "</li>\n" +
            "\t   <li>الشراكة و التعاون مع المنظمات الدولية الحكومية و غير الحكومية\n" +
            "</li>\n" +
            "\t     <li>زكاة المال سواء من الأفراد أو من الشركات.\n" +
            "</li>\n" +
            "\t\t   <li>التعاون الثنائي لدولة قطر مع الدول الصديقة.\n" +
            "</li>\n" +
            "<li>عائد استثمارات جمعية النور و مساهمات الأعضاء.\t\t</li>\n" +
            "  </ul>\n" +
            "</p>\n" +
            "<p>عنوان المقر الرئيس والفروع <br/>\n" +
            "هاتف جمعية النور :55500000 <br/>\n" +
            "donations.example\n" +
            "</p>";

    /**
     * A format template whose single %s receives the SOAP result. Its body onload submits the
     * hidden-field form by POST, so JavaScript must stay enabled for the payment page to open.
     */
    String donationText = "<html lang=\"en\">\n" +
            "<body onload=\"javascript: redirectForm.submit();\">\n" +
            "<form\n" +
            "        action=\"https://payment.donations.example/ar/payments/pay\"\n" +
            "        runat=\"server\" id=\"redirectForm\" method=\"post\" >\n" +
            "    <input\n" +
            "            type='hidden'            id='i'            name='i'            value='%s'></form>\n" +
            "</body>\n" +
            "</html>";
    private static final String TAG = "soap";
    /**
     * Set once in onCreate and read later by myWebClient.onPageFinished to choose between hiding
     * the progress bar at once or after a delay.
     */
    int type ;

    /**
     * The order of steps matters: views and WebView settings are set up before the switch, because
     * the donation branch returns early and never reaches the final load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        changeActionBarHomeImage(this);

        findViewById(R.id.layout_company_info).setBackgroundResource(Utilities.getBackgroundByDeviceOrientation(this));
        progressBar = findViewById(R.id.progress);
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(this, R.color.toolbar_color), android.graphics.PorterDuff.Mode.SRC_IN);
        info_web = findViewById(R.id.webview_company_info);
        // A zero color is fully transparent, so the orientation-dependent background set on the
        // parent layout shows through the page.
        info_web.setBackgroundColor(0);

        info_web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The custom client controls when the progress bar disappears and keeps every followed
        // link inside this WebView.
        info_web.setWebViewClient(new myWebClient());
        info_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Needed for the onload form submission in donationText; the static information page would
        // render without it.
        info_web.getSettings().setJavaScriptEnabled(true);


        companyAds = findViewById(R.id.layout_ads);
        TextView tv_info_title = findViewById(R.id.tv_info_title);

        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");
        tv_info_title.setTypeface(myFont);

        // A missing extra falls back to COMPANY_INFO, which the switch handles in its default
        // branch.
        type = getIntent().getIntExtra("type", COMPANY_INFO);
        String info = this.qatarInfo;

        switch (type) {
            case QATAR_INFO:
                tv_info_title.setText(R.string.qatar_info_title);

                info = this.qatarInfo;
                ImageView iv_logo = findViewById(R.id.iv_logo);
                iv_logo.setImageResource(R.drawable.qatar_logo);
                companyAds.setVisibility(View.GONE);
                break;
            // In donation mode nothing is loaded here. The page appears only after
            // sendDonationToServer finishes on the background thread, and the progress bar stays
            // visible until then.
            case DONATION:
                tv_info_title.setText(R.string.qatar_info_title);
                findViewById(R.id.iv_logo).setVisibility(View.GONE);
                companyAds.setVisibility(View.GONE);
                 info_web.getSettings().setDomStorageEnabled(true);

                // The amount comes from the intent and defaults to 10 when absent; it is passed
                // unchanged as _totalAmount.
                int amount =getIntent().getIntExtra("amount", 10);
                new AsyncCallWS().execute(amount);

                // The return skips the loadDataWithBaseURL call after the switch, so the WebView
                // stays empty until the SOAP reply arrives.
                return;


            // Covers COMPANY_INFO and any unknown type value. Unlike QATAR_INFO, it keeps the ads
            // visible and uses the company title string.
            default:
                tv_info_title.setText(R.string.company_info_title);
                info = this.qatarInfo;
                iv_logo = findViewById(R.id.iv_logo);
                iv_logo.setImageResource(R.drawable.qatar_logo);
                break;
        }

        // With the fonts asset folder as the base URL, the relative url("simple.otf") in the
        // generated style resolves to assets/fonts/simple.otf.
        info_web.loadDataWithBaseURL("file:///android_asset/fonts/",  getWebViewText(info), "text/html", "utf-8", null);

    }

    /**
     * Inserts the fragment as the format argument, not as the format string, so percent signs
     * inside the fragment are not read as specifiers. The body is set to right-to-left with black
     * text and a justified, large custom font.
     */
    private String getWebViewText(String websiteResponse) {
        String webViewHtml = String.format("<html>\n" +
                "<head>\n" +
                "<style type=\"text/css\">\n" +
                "@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"simple.otf\")\n" +
                "}\n" +
                "body {\n" +
                "    font-family: MyFont;\n" +
                "    font-size: large;\n" +
                "    text-align: justify;\n" +
                "}\n" +
                "</style>\n" +
                "</head>\n" +
                "<body dir=\"rtl\" style=\"color:black\">\n %s </body>\n</html>", websiteResponse);

        return webViewHtml;
    }


    /**
     * The View parameter is unused. The method starts ChartsActivity and then calls
     * Utilities.activityEnterAnimation, so the transition runs after the launch request.
     */
    public void onChartItemClick(View view) {
        Intent intent = new Intent(this, ChartsActivity.class);
        startActivity(intent);
        Utilities.activityEnterAnimation(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The book_position integer resource acts as a switch: when it is zero, the ad view never
        // receives resume or pause calls, whether it is visible or not.
        if (getResources().getInteger(R.integer.book_position) != 0)
            companyAds.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same book_position condition as onResume, so ads get resume and pause calls in
        // matching pairs.
        if (getResources().getInteger(R.integer.book_position) != 0)
            companyAds.activityPaused();
    }

    /**
     * Inner class, so it reads the activity's progressBar and type fields directly.
     */
    private class myWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // Only a visible bar is handled, so later page loads do nothing once it is gone. In
            // donation mode the first finished page is the auto-submitting form, so the bar is
            // kept for 7000 ms to cover the POST navigation instead of vanishing immediately.
            if (progressBar.getVisibility() == View.VISIBLE)
                if (type == DONATION) {
                    // The no-argument Handler binds to the current thread's looper; onPageFinished
                    // runs on the UI thread, so the delayed Runnable can touch the view.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 7000);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Loading the URL here and returning true keeps all navigation, including the payment
         * site's redirects, inside this WebView rather than handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

// to make donation payment
   private  void sendDonationToServer(int amount){

        // Runs on the AsyncTask worker thread, so the blocking SOAP call does not freeze the UI.
        // Every UI change it causes is posted back with runOnUiThread.
        try {
            String METHOD_NAME = "AddGeneralDonationToBasket";

            // The namespace must match the prefix of the SOAPAction used in the call below.
            SoapObject request = new SoapObject("https://tempuri.org/", METHOD_NAME);

            // Every property except _totalAmount is a fixed literal, so only the amount changes
            // from one call to the next.
            request.addProperty("_UserName", "demo_user");
            request.addProperty("_Password", "YOUR_PASSWORD");
            request.addProperty("_ExceptionString", "test");
            request.addProperty("_IsLive", true);
            request.addProperty("_totalAmount", amount);
            request.addProperty("_DonorId", 38166);
            request.addProperty("_AccountsDonationChannelId", 553);
            request.addProperty("_MotivatorId", 1832);
            request.addProperty("_MerchantId", 13592);

            // A SOAP 1.1 envelope in ksoap2's dotNet mode, which changes how the request is
            // serialized to suit .NET-hosted services.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet=true;
            envelope.setOutputSoapObject(request);

            //Make an HTTP Request to the WebService
            HttpTransportSE androidhttp = new HttpTransportSE("https://portal.donations.example/ExternalDonationService/ExternalDonationServices.svc");
            // The SOAPAction is the interface path plus the method name. This call blocks until
            // the service replies or throws.
            androidhttp.call("https://tempuri.org/IExternalDonationServices/"+METHOD_NAME , envelope);
            // String.valueOf turns a null response into the text "null" rather than throwing, so
            // the form is still built in that case.
            String result = String.valueOf(envelope.getResponse());
            // htmlEncode escapes quotes and angle brackets, which keeps the result inside the
            // single-quoted value attribute of the hidden input.
            final  String updatedText = String.format(donationText, TextUtils.htmlEncode(result) );

            // WebView methods must be called on the UI thread, and this method runs on a worker
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty base URL works here because the form action in donationText is an
                    // absolute address.
                    info_web.loadDataWithBaseURL("", updatedText, "text/html", "utf-8", null);
                }
            });

        }
        catch (Exception e)
        {
            // Any failure, whether network, SOAP fault or parsing, ends here; only the exception
            // message is logged.
            Log.e(TAG, "Error: "+e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The toast is shown only while the bar is still visible, so the error appears
                    // at most once, while loading is still shown.
                    if(progressBar!= null && progressBar.getVisibility() == View.VISIBLE){
                        progressBar.setVisibility(View.GONE);
                        Utilities.showToastMessage(InfoAndPaymentActivity.this, R.string.server_error);
                    }
                }
            });
        }

    }



    /**
     * Takes a single Integer, the donation amount. onPreExecute and onPostExecute only log; the
     * real result handling happens inside sendDonationToServer.
     */
    private class AsyncCallWS extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
        }

        @Override
        protected Void doInBackground(Integer... params) {
            Log.i(TAG, "doInBackground");
            // Only the first argument is read. Calling execute with no arguments would make this
            // index throw.
            sendDonationToServer(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");
        }

    }
}
