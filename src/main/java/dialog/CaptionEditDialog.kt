/*
 * Holds one fixed, in-memory table of hashtag presets and hands it out through presetTags. The
 * table is built once, when the object is first accessed, and this code never changes it
 * afterwards. It has 24 categories. Each maps a display label to an array of five strings, and
 * each string is one ready-to-copy set of space-separated hashtags. Both the key order and the
 * order of strings within each array are positional, so moving or inserting an entry changes what
 * every index and iteration sees.
 */
package dialog

/**
 * The preset hashtag sets of the hashtag screens: each category name of HashTagCategoriesActivity
 * maps to its sets, in display order. Favourites and rankings keep a set by its index here.
 */
object CaptionEditDialog {

    /**
     * linkedMapOf keeps insertion order, so iterating the keys gives "Popular" first and "Other"
     * last; a plain hash map would not keep that order. Keys are matched exactly and
     * case-sensitively, spaces and symbols included: "World Wide" and "Car/Bike" find entries, but
     * "world wide" returns null. Every array has valid indices 0 to 4. Tags repeat across sets,
     * for example "#love" appears in Popular, Love, Family and several others, so a tag alone does
     * not identify one set.
     */
    private val presets: Map<String, Array<String>> = linkedMapOf(
        "Popular" to arrayOf(
            "#instagood #photooftheday #love #beautiful #happy",
            "#picoftheday #instadaily #follow #cute #me",
            "#trending #viral #explore #explorepage #reels",
            "#smile #style #fun #life #today",
            "#instalike #likeforlikes #best #nice #awesome"
        ),
        "Love" to arrayOf(
            "#love #couple #romance #together #forever",
            "#loveyou #mylove #heart #kiss #hug",
            "#relationship #soulmate #bae #sweet #cute",
            "#lovequotes #truelove #inlove #valentine #romantic",
            "#happycouple #lovers #loveislove #adorable #babe"
        ),
        "Fashion" to arrayOf(
            "#fashion #style #ootd #outfit #instafashion",
            "#streetstyle #fashionista #look #trend #clothes",
            "#fashionblogger #lookbook #wiw #dress #shoes",
            "#model #beauty #makeup #hair #glam",
            "#vintage #menswear #womensfashion #accessories #chic"
        ),
        "Social" to arrayOf(
            "#socialmedia #instagram #community #share #connect",
            "#friends #people #talk #network #online",
            "#digital #influencer #content #creator #post",
            "#followme #followback #comment #share #tag",
            "#meetup #together #group #friendship #fun"
        ),
        "Like&Follow" to arrayOf(
            "#like4like #follow4follow #likeforlike #followforfollow #l4l",
            "#likeforlikes #followme #f4f #liker #followback",
            "#likes #follower #tagsforlikes #likeme #instalike",
            "#like #follow #followers #comment #share",
            "#followforfollowback #likeback #support #newpost #liked"
        ),
        "Photography" to arrayOf(
            "#photography #photo #photographer #camera #picoftheday",
            "#naturephotography #landscape #portrait #canon #nikon",
            "#streetphotography #blackandwhite #light #shot #lens",
            "#mobilephotography #iphonephotography #snapshot #capture #moment",
            "#photoshoot #photooftheday #art #composition #focus"
        ),
        "Nature" to arrayOf(
            "#nature #naturelovers #outdoors #green #earth",
            "#sky #sunset #sunrise #clouds #sun",
            "#forest #trees #flowers #mountains #river",
            "#wildlife #animals #birds #plants #garden",
            "#hiking #adventure #explore #wild #fresh"
        ),
        "Food" to arrayOf(
            "#food #foodie #foodporn #yummy #delicious",
            "#instafood #foodlover #dinner #lunch #breakfast",
            "#homemade #cooking #recipe #healthyfood #tasty",
            "#dessert #cake #chocolate #sweet #coffee",
            "#pizza #burger #pasta #sushi #vegan"
        ),
        "World Wide" to arrayOf(
            "#world #worldwide #global #earth #international",
            "#culture #people #planet #countries #cities",
            "#worldtravel #abroad #everywhere #citylife #globe",
            "#around #map #continents #languages #diversity",
            "#worldcup #news #peace #unity #humanity"
        ),
        "Weather" to arrayOf(
            "#weather #sunny #rain #clouds #storm",
            "#snow #winter #cold #frost #ice",
            "#summer #hot #heat #sunshine #bluesky",
            "#autumn #fall #wind #fog #leaves",
            "#spring #rainbow #thunder #forecast #climate"
        ),
        "Travel" to arrayOf(
            "#travel #travelgram #wanderlust #trip #vacation",
            "#traveling #explore #adventure #holiday #tourism",
            "#travelphotography #instatravel #roadtrip #backpacking #journey",
            "#beach #mountains #city #island #passport",
            "#traveltheworld #travelblogger #getaway #sightseeing #destination"
        ),
        "Holidays" to arrayOf(
            "#holidays #holiday #vacation #festive #celebrate",
            "#christmas #xmas #newyear #santa #gifts",
            "#easter #halloween #thanksgiving #family #home",
            "#summerholidays #beachholiday #relax #break #trip",
            "#holidayseason #decorations #lights #party #cheers"
        ),
        "Entertainment" to arrayOf(
            "#entertainment #movies #music #tv #fun",
            "#cinema #film #actor #actress #hollywood",
            "#concert #festival #live #show #stage",
            "#games #gaming #gamer #videogames #play",
            "#series #netflix #celebrity #comedy #drama"
        ),
        "Sport" to arrayOf(
            "#sport #sports #athlete #training #game",
            "#football #soccer #basketball #tennis #baseball",
            "#running #run #marathon #cycling #swimming",
            "#team #win #match #goal #champion",
            "#workout #fit #active #competition #motivation"
        ),
        "Family" to arrayOf(
            "#family #familytime #love #home #together",
            "#mom #dad #kids #baby #children",
            "#parents #siblings #brother #sister #grandparents",
            "#familyfirst #happyfamily #memories #weekend #fun",
            "#motherhood #fatherhood #parenting #cute #life"
        ),
        "Car/Bike" to arrayOf(
            "#car #cars #carporn #auto #drive",
            "#bike #motorcycle #biker #ride #moto",
            "#supercar #sportscar #racing #speed #engine",
            "#cycling #bicycle #mtb #roadbike #cyclist",
            "#carlifestyle #garage #wheels #roadtrip #tuning"
        ),
        "Technology" to arrayOf(
            "#technology #tech #innovation #gadgets #future",
            "#smartphone #apple #android #mobile #app",
            "#computer #coding #programming #developer #software",
            "#ai #robotics #science #engineering #data",
            "#gaming #pc #setup #electronics #digital"
        ),
        "Animals" to arrayOf(
            "#animals #pets #cute #animal #nature",
            "#dog #dogs #puppy #doglover #dogsofinstagram",
            "#cat #cats #kitten #catlover #catsofinstagram",
            "#wildlife #birds #horse #zoo #wild",
            "#petlover #petsofinstagram #furry #love #adorable"
        ),
        "Celebration" to arrayOf(
            "#celebration #party #celebrate #fun #cheers",
            "#birthday #happybirthday #cake #gifts #balloons",
            "#wedding #anniversary #love #bride #groom",
            "#graduation #congrats #success #proud #achievement",
            "#festival #newyear #fireworks #friends #night"
        ),
        "Funny" to arrayOf(
            "#funny #lol #humor #memes #fun",
            "#laugh #comedy #jokes #hilarious #lmao",
            "#meme #dankmemes #funnymemes #joke #silly",
            "#crazy #weird #epic #fail #prank",
            "#funnyvideos #laughing #smile #happy #mood"
        ),
        "Status&Quotes" to arrayOf(
            "#quotes #quote #quoteoftheday #motivation #inspiration",
            "#life #lifequotes #wisdom #thoughts #words",
            "#status #mood #feelings #attitude #vibes",
            "#success #positive #mindset #goals #believe",
            "#love #lovequotes #sad #happy #truth"
        ),
        "Fitness" to arrayOf(
            "#fitness #gym #workout #fit #training",
            "#fitnessmotivation #bodybuilding #health #exercise #strong",
            "#cardio #running #yoga #pilates #crossfit",
            "#healthylifestyle #nutrition #weightloss #gains #muscle",
            "#fitfam #noexcuses #sweat #getfit #active"
        ),
        "Text Art" to arrayOf(
            "#textart #typography #lettering #calligraphy #font",
            "#handlettering #design #graphicdesign #art #words",
            "#quotes #wordart #creative #brushlettering #ink",
            "#asciiart #emojiart #symbols #aesthetic #text",
            "#artwork #digitalart #poster #minimal #type"
        ),
        "Other" to arrayOf(
            "#instagram #daily #life #random #today",
            "#mood #vibes #weekend #monday #friday",
            "#work #study #home #chill #relax",
            "#new #update #post #share #hello",
            "#goodmorning #goodnight #happy #thankful #blessed"
        )
    )

    /**
     * Returns the same map instance on every call, not a copy. The Map type hides put and remove,
     * but the arrays inside are ordinary mutable arrays: assigning presetTags()["Food"]!![3] = "x"
     * would change that set for every later caller for the rest of the process. As an example
     * lookup, presetTags()["Food"]?.get(3) gives "#dessert #cake #chocolate #sweet #coffee", while
     * get(5) on any array throws ArrayIndexOutOfBoundsException.
     */
    fun presetTags(): Map<String, Array<String>> = presets
}
